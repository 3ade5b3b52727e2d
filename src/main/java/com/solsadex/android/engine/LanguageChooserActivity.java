/*
 * Shows one button per entry of the supported_languages array. Tapping a button switches the app's
 * locale, saves the language code as a setting and relaunches the app's launch activity so the new
 * locale takes effect.
 */
package com.solsadex.android.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GeneralUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageChooserActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialize applies the saved language before super.onCreate and setContentView, so the
		// chooser itself is shown in that language.
		initialize(savedInstanceState, R.layout.language_chooser);

		LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.language_buttons_placeholder);
		Map<String, String> languages = new HashMap<String, String>();
		String[] languagesArray = getResources().getStringArray(R.array.supported_languages);
		for (int i = 0; i < languagesArray.length; i++) {
			// Each entry must have the form "code;label": the label becomes the button text and
			// the code becomes the locale. For example, "de;Deutsch" gives a button reading
			// Deutsch that selects German. An entry without a semicolon throws.
			final String[] mapping = languagesArray[i].split(";");
			languages.put(mapping[1], mapping[0]);
			final Button languageButton = new Button(this);
			languageButton.setText(mapping[1]);
			languageButton.setTextColor(Color.WHITE);
			languageButton.setBackgroundResource(R.drawable.button);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
					.getDisplayMetrics());
			languageButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					height));
			languageButton.setOnClickListener(new OnClickListener() {

				@TargetApi(Build.VERSION_CODES.CUPCAKE)
				@Override
				public void onClick(View v) {
					Locale locale = new Locale(mapping[0]);
					Configuration config = new Configuration();
					config.locale = locale;
					// Updates the configuration in place on the base context's resources. The code
					// is also saved under the language preference. FLAG_ACTIVITY_CLEAR_TOP clears
					// any activities above the relaunched one if it is already in the task.
					getBaseContext().getResources()
							.updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

					Intent refresh = getBaseContext().getPackageManager().getLaunchIntentForPackage(
							getBaseContext().getPackageName());
					refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());
					filesManager.saveSetting(EngineStatics.PREFERENCE_LANGUAGE, mapping[0]);
					startActivity(refresh);
				}
			});
			buttonsLayout.addView(languageButton);

		}

	}

	private void initialize(Bundle savedInstanceState, int layoutResID) {
		GeneralUtils.loadLanguage(getBaseContext());

		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
	}
}
