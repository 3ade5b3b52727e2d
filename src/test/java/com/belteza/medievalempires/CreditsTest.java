/*
 * Drives the credits screen under Robolectric. The link button must start an ACTION_VIEW intent
 * for the URL in the string resources, and ten taps on the logo open a hidden command tool.
 * command types text into that tool's field and confirms it. The effect of each command is then
 * read back from the settings stored by FilesManagerImpl.
 */
package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.solsadex.android.engine.io.FilesManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

	/** A tap on the logo, then the command typed into the command tool and Ok. */
	private static void command(Activity credits, String command) {
		// The test makes nine taps before its first call, so this tap is the tenth, and after it
		// the tool dialog is the latest dialog.
		credits.findViewById(R.id.logo).performClick();
		AlertDialog tool = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(tool).getView()).setText(command);
		tool.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper, so the command's effect is in place before a
		// setting is read.
		ShadowLooper.idleMainLooper();
	}

	private static String setting(Activity credits, String key) {
		// The default is empty, so a missing setting reads as "" and fails the equality checks.
		return new FilesManagerImpl(credits).readSetting(key, "");
	}

	@Test
	public void linkOpensThePageAndTenTapsOpenTheCommandTool() {
		Activity credits = Robolectric.setupActivity(CreditsActivity.class);
		credits.findViewById(R.id.gotoFacebookLink).performClick();
		Intent link = shadowOf(credits).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(credits.getString(R.string.facebook_url), link.getDataString());
		// Taps 1 to 9, one short of the ten the tool needs, so no dialog may exist yet.
		for (int tap = 1; tap < 10; tap++) {
			credits.findViewById(R.id.logo).performClick();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		command(credits, "teleport 7");
		assertEquals("7", setting(credits, "level"));
		command(credits, "mapreset");
		// mapreset stores "0.0" under level rather than removing the setting.
		assertEquals("0.0", setting(credits, "level"));
		command(credits, "bought455 3");
		assertEquals("3", setting(credits, "consumed_inapp_items"));
		// External storage is marked mounted first, so export has a directory in which to write
		// settings.dat.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		command(credits, "export");
		assertTrue(new File(Environment.getExternalStorageDirectory(), credits.getPackageName() + "/settings.dat").isFile());
		// The crash command's ArithmeticException propagates out of the Ok click.
		assertThrows(ArithmeticException.class, () -> command(credits, "crash"));
	}
}
