package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The promo dialog of the main menu, with the games of the remote configuration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is not there decodes to no bitmap, so the logo is downloaded
public class PromoTest {

	@Test
	public void newGamesAreListedAndATapOpensTheStoreOnce() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.android.vending"); // the store app
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		HttpServer server = LevelSelectTest.serveConfig();
		Robolectric.setupActivity(BillingIntroductionActivity.class);
		ShadowLooper.idleMainLooper();
		Activity menu = Robolectric.setupActivity(MainMenuActivity.class);
		server.stop(0);
		Dialog promo = ShadowDialog.getLatestDialog();
		ViewGroup games = promo.findViewById(R.id.promo_content);
		assertEquals(1, games.getChildCount()); // the other game of games.list is this one
		Bitmap logo = ((BitmapDrawable) ((ViewGroup) games.getChildAt(0)).getChildAt(0).getBackground()).getBitmap();
		assertEquals(96, logo.getWidth()); // the served stubs/config/files/promo/castles.png
		assertEquals(48, logo.getHeight());
		((ViewGroup) games.getChildAt(0)).getChildAt(0).performClick();
		assertEquals("http://market.android.com/details?id=com.belteza.castles", shadowOf(menu).getNextStartedActivity().getDataString());
		promo.findViewById(R.id.ad_skip_button).performClick();
		assertFalse(promo.isShowing());
		Robolectric.setupActivity(MainMenuActivity.class);
		assertSame(promo, ShadowDialog.getLatestDialog()); // the clicked game is remembered: nothing left to list
	}
}
