/*
 * Edits two wallpaper settings stored in the default SharedPreferences. onCreate inflates the buy
 * layout and seeds each control from its stored value, falling back to the matching Defs default.
 * It then attaches a listener that writes each new value back under the same key string it was
 * read from.
 */
package com.melbelio.GLES20Wormhole.livewallpaper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;

public class MyPreferencesActivity extends Activity {

	View vCubeColor, vSpec2Color, vSpecColor;

	RadioGroup rgTmp = null;
	SharedPreferences prefs = null;

	RadioButton rbTmp = null;
	CheckBox chkBoxTmp = null;
	Spinner spinnerTmp = null;
	SeekBar seekBarTmp = null;
	int presetSelect = 0;
	Button buttonTmp = null;

	EditText editTextTmp = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		prefs.edit();

		seekBarTmp = (SeekBar) findViewById(R.id.sbSpeed);
		// Each control is bound only if the layout contains it, so a layout without it just skips
		// that setting.
		if (seekBarTmp != null) {
			seekBarTmp.setProgress(prefs.getInt("sbSpeed", Defs.sbSpeed));
			// The listener is attached after setProgress, so restoring the saved value does not
			// write it back. After that, every change commits, whether it came from the user or
			// not, because fromUser is ignored.
			seekBarTmp.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					SharedPreferences.Editor prefsEditor = prefs.edit();
					prefsEditor.putInt("sbSpeed", progress);
					// commit() writes synchronously on each progress change, so dragging the bar
					// causes one write per step.
					prefsEditor.commit();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}
			});
		}

		chkBoxTmp = (CheckBox) findViewById(R.id.cbEnableTouch);
		if (chkBoxTmp != null) {
			chkBoxTmp.setChecked(prefs.getBoolean("cbEnableTouch",
					Defs.cbEnableTouch));
			chkBoxTmp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox has already toggled by the time onClick runs, so isChecked() is
					// the new state.
					CheckBox c = (CheckBox) v;
					SharedPreferences.Editor prefsEditor = prefs.edit();
					prefsEditor.putBoolean("cbEnableTouch", c.isChecked());
					prefsEditor.commit();
				}
			});
		}
	}
}
