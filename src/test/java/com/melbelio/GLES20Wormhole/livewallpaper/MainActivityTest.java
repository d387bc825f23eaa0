/*
 * Checks the launcher dialog of MainActivity: the texts it shows and what each button starts.
 * Every click runs on a freshly built activity, and the main looper is idled before checking the
 * started intent and whether the activity is finishing. Hiding the icon goes through a second
 * confirmation dialog.
 */
package com.melbelio.GLES20Wormhole.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Matches the exact label among the dialog's text views and fails with the label's name if no
	 * button has it.
	 */
	private static Button button(Dialog dialog, String text) {
		for (TextView view : Start.texts(dialog.getWindow().getDecorView(), new ArrayList<TextView>()))
			if (view instanceof Button && view.getText().toString().equals(text))
				return (Button) view;
		throw new AssertionError("no button " + text);
	}

	/** Starts the menu, clicks its button and returns the activity. */
	private static MainActivity click(String text) {
		// Builds a new activity on each call, because a click ends with the activity finishing.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		button(ShadowDialog.getLatestDialog(), text).performClick();
		// Idling the main looper runs the work the click posted, such as dismissing the dialog and
		// finishing, before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void eachMenuButtonDoesItsJob() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<String> shown = new ArrayList<String>();
		// Start.texts walks the tree parent first, so the list starts with the title text and then
		// the buttons in layout order.
		for (TextView view : Start.texts(activity.dialog.getWindow().getDecorView(), new ArrayList<TextView>()))
			shown.add(view.getText().toString());
		assertEquals(List.of(Defs.defMainMenuText, "Set Wallpaper", "Configure", "Google Play", "HideAppIcon", "Cancel"), shown);

		activity = click("Set Wallpaper");
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());

		activity = click("Configure");
		assertEquals(MyPreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		activity = click("Google Play");
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Defs.market, store.getDataString());
		assertTrue(activity.isFinishing());

		assertTrue(click("Cancel").isFinishing());

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Cancelling the dialog directly, as the back key does, must finish the activity just as
		// the Cancel button does.
		activity.dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// Hiding the icon asks first: Cancel! only closes the question, Yes disables the launcher.
		activity = click("HideAppIcon");
		// "Cancel!" closes only the question. The main menu stays up and the activity keeps
		// running.
		button(activity.HideIconDialog, "Cancel!").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.HideIconDialog.isShowing());
		assertTrue(activity.dialog.isShowing());
		assertFalse(activity.isFinishing());
		// The question is opened again from the same activity before confirming it.
		button(activity.dialog, "HideAppIcon").performClick();
		button(activity.HideIconDialog, "Yes hide!").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming disables the activity's own launcher component rather than uninstalling
		// anything.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager().getComponentEnabledSetting(activity.getComponentName()));
		assertTrue(activity.isFinishing());
	}
}
