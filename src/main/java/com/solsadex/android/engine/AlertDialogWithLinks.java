/*
 * Shows the message in a padded TextView whose web URLs become clickable links, inside a dialog
 * with a single OK button.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Message dialog whose web addresses can be clicked.
 */
public class AlertDialogWithLinks {

	public static AlertDialog create(Activity activity, String message) {
		TextView textView = new TextView(activity);
		// Set before setText, since the links are found when the text is set.
		textView.setAutoLinkMask(Linkify.WEB_URLS);
		textView.setPadding(10, 10, 10, 10);
		textView.setText(message);
		return new AlertDialog.Builder(activity).setView(textView).setPositiveButton(android.R.string.ok, null).create();
	}
}
