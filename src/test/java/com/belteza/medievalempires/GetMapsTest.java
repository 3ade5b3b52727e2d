/*
 * Covers the get-maps screen under Robolectric: its promotional code dialog and its two buy
 * buttons. open starts the screen for a result from the level select and builds it from the intent
 * that was actually recorded. back then delivers the finished screen's result code to the level
 * select and idles the main looper, so the level select's result handling runs. Billing answers
 * are watched by swapping the client's private listener for one that records each response code
 * and then forwards it to the original.
 */
package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.solsadex.android.engine.io.FilesManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetMapsTest {

	/** Opens the get-maps screen by its intent for the level select's result. */
	private static Activity open(Activity levels) {
		levels.startActivityForResult(new Intent(levels, GetMapsActivity.class), 0);
		// Builds the activity from the captured intent, so it carries whatever
		// startActivityForResult put in it.
		return Robolectric.buildActivity(GetMapsActivity.class, shadowOf(levels).getNextStartedActivityForResult().intent).setup().get();
	}

	/** Hands the closed get-maps screen's result back to the level select. */
	private static void back(Activity levels, Activity maps) {
		// The screen must already be finishing. Its result code then goes back with its own intent
		// and no data.
		assertTrue(maps.isFinishing());
		shadowOf(levels).receiveResult(maps.getIntent(), shadowOf(maps).getResultCode(), null);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Types the code and presses Ok, returning the same dialog so the caller can check it or type
	 * again.
	 */
	private static Dialog type(Dialog dialog, String code) {
		((EditText) dialog.findViewById(R.id.promotional_code_dialog_input)).setText(code);
		dialog.findViewById(R.id.promotional_code_dialog_ok).performClick();
		return dialog;
	}

	@Test
	public void emptyPromoCodeIsRefused() {
		Activity maps = Robolectric.setupActivity(GetMapsActivity.class);
		maps.findViewById(R.id.promotional_code_button).performClick();
		// An empty code leaves the dialog showing, shows the error toast and keeps the screen
		// open.
		assertTrue(type(ShadowDialog.getLatestDialog(), "").isShowing());
		assertEquals(maps.getString(R.string.promotional_code_dialog_error), ShadowToast.getTextOfLatestToast());
		assertFalse(maps.isFinishing());
	}

	@Test
	public void configuredPromoCodeIsSavedAndReturnsToTheLevelSelect() {
		Activity levels = Robolectric.setupActivity(BillingIntroductionActivity.class);
		// The promocode setting is stored before the screen opens, so the screen can read it.
		new FilesManagerImpl(levels).saveSetting("promocode", "spring");
		Activity maps = open(levels);
		maps.findViewById(R.id.promotional_code_button).performClick();
		// With promocode at spring, the ReleaseGS constant is refused and "Spring" is accepted.
		// The value then stored under promotional_code is "spring".
		Dialog dialog = type(ShadowDialog.getLatestDialog(), ReleaseGS.PROMOTIONAL_CODE_MAP_PACK_APPTURBO);
		assertEquals(maps.getString(R.string.promotional_code_dialog_error), ShadowToast.getTextOfLatestToast());
		type(dialog, "Spring");
		assertEquals(maps.getString(R.string.promotional_code_dialog_accepted), ShadowToast.getTextOfLatestToast());
		assertEquals("spring", new FilesManagerImpl(levels).readSetting("promotional_code", ""));
		// After an accepted code the screen has finished and the level select stays open. A
		// get-maps screen opened afterwards hides the promo button.
		back(levels, maps);
		assertFalse(levels.isFinishing());
		assertEquals(View.GONE, open(levels).findViewById(R.id.promotional_code_button).getVisibility());
	}

	@Test
	public void buyButtonsHandThePurchaseToBillingWhichStaysUnpaid() {
		Activity levels = Robolectric.setupActivity(BillingIntroductionActivity.class);
		// Reads the private billingClient and its listener field. The replacement listener records
		// each response code before passing it on, so answers collects every response the client
		// reports.
		BillingClient billing = ReflectionHelpers.getField(levels, "billingClient");
		PurchasesUpdatedListener listener = ReflectionHelpers.getField(billing, "listener");
		List<Integer> answers = new ArrayList<>();
		ReflectionHelpers.setField(billing, "listener", (PurchasesUpdatedListener) (code, purchases) -> {
			answers.add(code);
			listener.onPurchasesUpdated(code, purchases);
		});
		// Level buttons counted before either purchase, to show afterwards that none was added.
		int levelButtons = ((ViewGroup) levels.findViewById(R.id.buttons_placeholder)).getChildCount();
		for (int button : new int[] { R.id.buy_map_pack_button, R.id.buy_all_button }) {
			Activity maps = open(levels);
			maps.findViewById(button).performClick();
			back(levels, maps);
		}
		// Clicking both buy buttons yields exactly one answer, USER_CANCELED, and the number of
		// level buttons stays the same.
		assertEquals(List.of(BillingClient.BillingResponse.USER_CANCELED), answers);
		assertEquals(levelButtons, ((ViewGroup) levels.findViewById(R.id.buttons_placeholder)).getChildCount());
	}
}
