/*
 * Checks the settings screen: its seek bar and check box start from the stored or default values,
 * and each change is written to the default shared preferences at once, so a new activity shows
 * it.
 */
package com.melbelio.GLES20Wormhole.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPreferencesActivityTest {

	@Test
	public void theSettingsShowTheStoredValuesAndStoreEachChange() {
		MyPreferencesActivity activity = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
		SeekBar speed = activity.findViewById(R.id.sbSpeed);
		CheckBox touch = activity.findViewById(R.id.cbEnableTouch);
		// The speed bar runs from 0 to 1000, the same scale the renderer divides by 100 and then
		// by 10.
		assertEquals(1000, speed.getMax());
		assertEquals(Defs.sbSpeed, speed.getProgress());
		assertEquals(Defs.cbEnableTouch, touch.isChecked());

		// Neither change is followed by a save step, so the listeners must store each value as it
		// changes.
		speed.setProgress(800);
		touch.performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals(800, prefs.getInt("sbSpeed", -1));
		assertFalse(prefs.getBoolean("cbEnableTouch", true));

		// A second activity, built after the changes, must read 800 and unchecked back from the
		// preferences.
		activity = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
		assertEquals(800, ((SeekBar) activity.findViewById(R.id.sbSpeed)).getProgress());
		assertFalse(((CheckBox) activity.findViewById(R.id.cbEnableTouch)).isChecked());
		assertTrue(activity.findViewById(R.id.cbEnableTouch).isShown());
	}
}
