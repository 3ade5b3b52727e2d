/*
 * Shows the credits screen in the saved language. It sets the custom font on the three
 * introduction texts, makes the link button open the social page URL from the string resources,
 * and passes the logo view and this activity to CommandTool.
 */
package com.belteza.medievalempires;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solsadex.android.engine.CommandTool;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;

import java.util.Locale;

public class CreditsActivity extends Activity {

	public int counter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initialize(savedInstanceState, R.layout.credits);

		// The same typeface is applied to all three introduction text views below.
		Typeface font = FontChooser.getCustomFontOnlyForEnglish(this);

		applyFont(R.id.credits_introduction1, font);
		applyFont(R.id.credits_introduction2, font);
		applyFont(R.id.credits_introduction3, font);

		ImageButton faceBookButton = (ImageButton) findViewById(R.id.gotoFacebookLink);
		faceBookButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url)));
				startActivity(myIntent);
			}
		});
		
		new CommandTool(findViewById(R.id.logo), this);

	}

	private void applyFont(int id, Typeface font) {
		((TextView) findViewById(id)).setTypeface(font);
	}

	/**
	 * Loads the saved language code into the base context's resources before super.onCreate and
	 * setContentView, so the layout inflates in that language; an empty setting leaves the device
	 * locale in place.
	 */
	private void initialize(Bundle savedInstanceState, int contentView) {
		FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());

		{
			String language = filesManager.readSetting("language", "");

			if (!"".equals(language)) {
				Locale locale = new Locale(language);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext()
						.getResources()
						.updateConfiguration(
								config,
								getBaseContext().getResources()
										.getDisplayMetrics());
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}
}
