/*
 * Shows a menu in a dialog built in code rather than from an XML layout, and ends the activity
 * when that dialog is cancelled. onCreate stacks a heading and five buttons in vertical
 * LinearLayouts inside a ScrollView, which becomes the dialog's content. Each button that leaves
 * the menu starts another activity or intent and then calls dialog.cancel(). That cancel reaches
 * the cancel listener, which calls finish(). The hide-icon button opens a second confirmation
 * dialog, whose "Yes" disables this activity's component through the PackageManager and closes
 * both dialogs.
 */
package com.melbelio.GLES20Wormhole.livewallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MainActivity extends Activity {

	/**
	 * Main menu dialog. Its cancel listener finishes the activity, so cancelling it is how every
	 * menu action exits.
	 */
	Dialog dialog = null;
	/**
	 * Confirmation dialog, rebuilt on each press of the hide-icon button. It has no cancel
	 * listener, so closing it alone leaves the main menu open.
	 */
	Dialog HideIconDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Wraps the whole menu so the heading plus five buttons can scroll on short screens.
		ScrollView sv = new ScrollView(getApplicationContext());

		dialog = new Dialog(this);
		LinearLayout llMain = new LinearLayout(getApplicationContext()); // page
																			// LinearLayout
		llMain.setOrientation(LinearLayout.VERTICAL);

		TextView tvHead = new TextView(getApplicationContext());
		tvHead.setText(Defs.defMainMenuText);
		tvHead.setTextColor(Color.WHITE);
		tvHead.setTextSize(20);
		tvHead.setPadding(20, 20, 20, 20);
		llMain.addView(tvHead);

		LinearLayout llButtons = new LinearLayout(getApplicationContext());
		llButtons.setOrientation(LinearLayout.VERTICAL);
		Button buttonSetWallpaper = new Button(getApplicationContext());
		Button buttonCancel = new Button(getApplicationContext());
		buttonSetWallpaper.setText("Set Wallpaper");
		buttonCancel.setText("Cancel");
		// Starts the system live wallpaper chooser, then cancels the menu, which finishes this
		// activity.
		buttonSetWallpaper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// Launch the live wallpaper chooser.
				MainActivity.this
						.startActivity(new Intent(
								WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
				dialog.cancel();
			}
		});
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// Cancel
				dialog.cancel();
			}
		});

		Button buttonConfigureWallpaper = new Button(getApplicationContext());
		buttonConfigureWallpaper.setText("Configure");
		buttonConfigureWallpaper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// Launch preferences
				MainActivity.this.startActivity(new Intent(MainActivity.this,
						MyPreferencesActivity.class));
				dialog.cancel();
			}
		});

		Button buttonGooglePlay = new Button(getApplicationContext());
		buttonGooglePlay.setText("Google Play");
		// Defs.market is parsed as a URI and handed to whatever app handles ACTION_VIEW for it,
		// then the menu is cancelled.
		buttonGooglePlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// Open the store page
				final Intent intent = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse(Defs.market));
				MainActivity.this.startActivity(intent);
				dialog.cancel();
			}
		});

		Button buttonHideIcon = new Button(getApplicationContext());
		buttonHideIcon.setText("HideAppIcon");
		buttonHideIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// hide icon

				HideIconDialog = new Dialog(MainActivity.this);
				LinearLayout llMain = new LinearLayout(getApplicationContext()); // page
																					// LinearLayout
				llMain.setOrientation(LinearLayout.VERTICAL);

				TextView tvHead = new TextView(getApplicationContext());
				tvHead.setText("Are you sure??? If yes, then you might need to wait or press the app icon or restart for it to be hidden! To get it back you have to reinstall this application.");
				tvHead.setTextColor(Color.WHITE);
				tvHead.setTextSize(16);
				tvHead.setPadding(20, 20, 20, 20);
				llMain.addView(tvHead);

				LinearLayout llButtons = new LinearLayout(getApplicationContext());
				llButtons.setOrientation(LinearLayout.VERTICAL);
				Button buttonYes = new Button(getApplicationContext());
				buttonYes.setText("Yes hide!");
				buttonYes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						final PackageManager pm = MainActivity.this
								.getApplicationContext().getPackageManager();
						// Disables only this activity's component. DONT_KILL_APP keeps the running
						// process alive, so the icon may not disappear at once, as the message
						// text warns.
						pm.setComponentEnabledSetting(MainActivity.this
								.getComponentName(),
								PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
								PackageManager.DONT_KILL_APP);
						// The confirmation closes first, then the menu, whose cancel ends the
						// activity.
						HideIconDialog.cancel();
						dialog.cancel();
					}
				});
				Button buttonNo = new Button(getApplicationContext());
				buttonNo.setText("Cancel!");
				buttonNo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						// Only the confirmation closes; the main menu stays up.
						HideIconDialog.cancel();
					}
				});
				llButtons.addView(buttonYes); // place yes button
				llButtons.addView(buttonNo); // place no button
				llMain.addView(llButtons);
				HideIconDialog.setCancelable(true);
				// requestWindowFeature must run before setContentView or Android throws, and the
				// main dialog below keeps the same order.
				HideIconDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				HideIconDialog.setContentView(llMain, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				HideIconDialog.show();
			}
		});

		// The buttons appear top to bottom in this order.
		llButtons.addView(buttonSetWallpaper);
		llButtons.addView(buttonConfigureWallpaper);
		llButtons.addView(buttonGooglePlay);
		llButtons.addView(buttonHideIcon);
		llButtons.addView(buttonCancel);
		llMain.addView(llButtons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		sv.addView(llMain, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(sv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The listener below is attached after show(). It still handles any later cancel, whether
		// from a button or, since setCancelable(true), from back or a touch outside.
		dialog.show();

		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface arg0) {
				// Nothing here so far, just exit!
				finish();
			}
		});
	}
}
