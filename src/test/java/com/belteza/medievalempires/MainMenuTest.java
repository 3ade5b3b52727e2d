/*
 * Checks the main menu's buttons. Each click must start the expected activity, which is then built
 * from that intent and must show its key view. A continue click with no chosen map starts the game
 * activity, which must show a toast asking for a new game and then finish.
 */
package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solsadex.android.engine.TowerGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/** Clicks the button on a fresh main menu and starts the screen it asks for. */
	private Activity open(int button, Class<? extends Activity> expected) {
		// A fresh menu for each call means the next started activity is the one this click
		// produced.
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		menu.findViewById(button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The target is built from the started intent, so any extras the menu put in it reach the
		// screen.
		Activity screen = Robolectric.buildActivity(expected, intent).setup().get();
		// Idling runs posted work, such as a toast or a finish, before the caller checks.
		ShadowLooper.idleMainLooper();
		return screen;
	}

	@Test
	public void eachButtonOpensItsScreen() {
		assertTrue(open(R.id.button_new, BillingIntroductionActivity.class).findViewById(R.id.difficulty).isShown());
		assertTrue(open(R.id.button_credits, CreditsActivity.class).findViewById(R.id.logo).isShown());
		assertTrue(open(R.id.button_settings, SettingsActivity.class).findViewById(R.id.iconSize).isShown());
		assertTrue(open(R.id.button_units_info, UnitsInfoActivity.class).findViewById(R.id.units_info_container).isShown());
	}

	@Test
	public void continueWithoutChosenMapAsksForNewGame() {
		// No map has been picked in this test, so continue has nothing to load.
		Activity game = open(R.id.button_load, TowerGameActivity.class);
		assertEquals("Click new game first!", ShadowToast.getTextOfLatestToast());
		assertTrue(game.isFinishing());
	}
}
