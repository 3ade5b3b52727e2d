/*
 * Turns off the three switches of the settings screen and picks an icon size, then checks each
 * choice three ways: on the label right away, on a fresh settings screen, and inside a level 1
 * game reached from the launcher through the menu, where the icon size, the vibrator and both
 * volumes are read from the running engine.
 */
package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsadex.android.engine.Engine;
import com.solsadex.game.UIHelper;
import com.solsadex.game.effects.EffectsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The sound, vibration and music boxes, clicked and then checked in this order.
	 */
	private static final int[] BOXES = { R.id.checkBoxSounds, R.id.checkBoxVibrate, R.id.checkBoxMusic };

	@Test
	public void settingsAreSavedShownAndUsedByTheGame() throws Exception {
		Activity settings = Robolectric.setupActivity(SettingsActivity.class);
		for (int box : BOXES) {
			settings.findViewById(box).performClick(); // all on at first: now off
		}
		((SeekBar) settings.findViewById(R.id.iconSize)).setProgress(7);
		assertEquals("Icon size 38", ((TextView) settings.findViewById(R.id.iconSizeLabel)).getText().toString());
		settings.findViewById(R.id.language).performClick();
		assertEquals(LanguageChooserActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// A second screen reads back what the first one saved.
		Activity again = Robolectric.setupActivity(SettingsActivity.class);
		for (int box : BOXES) {
			assertFalse(((CheckBox) again.findViewById(box)).isChecked());
		}
		assertEquals(6, ((SeekBar) again.findViewById(R.id.iconSize)).getProgress());
		// Goes through the menu's New game to level 1 and runs the game's first frame before the
		// checks below.
		Start.Game game = new Start.Game(Start.launch(), "1");
		assertEquals(38, UIHelper.getIconSize().getX());
		// The engine is a private field of the game activity, reached by reflection; with
		// vibration off, a vibrate request must leave the shadow vibrator idle.
		EffectsManager effects = ((Engine) ReflectionHelpers.getField(game.activity, "engine")).getEffectsManager();
		effects.vibrate(20);
		assertFalse(shadowOf((Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals(0f, ReflectionHelpers.<Float>getField(effects, "soundsVolume"), 0);
		assertEquals(0f, ReflectionHelpers.<Float>getField(effects, "musicVolume"), 0);
	}
}
