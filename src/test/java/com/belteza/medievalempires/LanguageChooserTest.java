/*
 * Checks both language choosers, the app's own and the engine's. Each one is built with
 * Robolectric, one of its language buttons is clicked, and the test checks three things: the
 * chosen code is saved under the "language" setting, MainMenuActivity is started with
 * FLAG_ACTIVITY_CLEAR_TOP, and a menu built from that intent runs in the chosen locale. The loop
 * index makes each chooser test a different button, index 1 for the first and 2 for the second.
 */
package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsadex.android.engine.io.FilesManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageChooserTest {

	@Test
	public void eachChooserSavesTheLanguageAndRelaunchesTheApp() {
		List<Class<? extends Activity>> screens = List.of(LanguageChooserActivity.class, com.solsadex.android.engine.LanguageChooserActivity.class);
		for (int i = 0; i < screens.size(); i++) {
			Activity chooser = Robolectric.setupActivity(screens.get(i));
			// Each supported_languages entry carries its language code before the first ';', and
			// the chooser must show exactly one button per entry.
			String[] languages = chooser.getResources().getStringArray(R.array.supported_languages);
			ViewGroup buttons = chooser.findViewById(R.id.language_buttons_placeholder);
			assertEquals(languages.length, buttons.getChildCount());
			buttons.getChildAt(i + 1).performClick(); // one language per chooser, neither the first
			String language = languages[i + 1].split(";")[0];
			assertEquals(language, new FilesManagerImpl(chooser).readSetting("language", ""));
			Intent relaunch = shadowOf(chooser).getNextStartedActivity();
			assertEquals(MainMenuActivity.class.getName(), relaunch.getComponent().getClassName());
			// Masking keeps only the clear-top bit, so other flags on the relaunch intent cannot
			// fail the check.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The menu is built from the very intent the chooser started, so the locale check
			// covers the path from the saved setting to a new screen.
			Activity menu = Robolectric.buildActivity(MainMenuActivity.class, relaunch).setup().get();
			assertEquals(language, menu.getResources().getConfiguration().getLocales().get(0).getLanguage());
		}
	}
}
