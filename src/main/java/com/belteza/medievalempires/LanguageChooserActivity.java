/*
 * Builds one button per entry of the supported_languages array, where each entry is a "code;label"
 * pair. Tapping a button applies that locale, saves the code in the "language" setting and
 * relaunches the app's launch activity. That saved setting is what the initialize methods of this
 * and the other activities read on their next onCreate.
 */
package com.belteza.medievalempires;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.UIHelper;
import com.solsadex.game.util.FilesManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageChooserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        initialize(savedInstanceState, R.layout.language_chooser);

        final Typeface customFontOnlyForEnglish = FontChooser.getCustomFontOnlyForEnglish(this);

        LinearLayout linear = (LinearLayout) findViewById(R.id.language_buttons_placeholder);

        Map<String, String> languagesByButtonText = new HashMap<String, String>();
        String[] languages = getResources().getStringArray(R.array.supported_languages);

        for(int i = 0; i < languages.length; i++) {
            // Each entry needs a ';'. For example, "es;Spanish" gives code "es" and label
            // "Spanish", while an entry without a ';' throws ArrayIndexOutOfBoundsException at
            // mapping[1].
            final String[] mapping = languages[i].split(";");
            languagesByButtonText.put(mapping[1], mapping[0]);
            Button button = new Button(this);
            button.setText(mapping[1]);
            button.setBackgroundResource(R.drawable.button);
            UIHelper.applyFontFormatting(button, customFontOnlyForEnglish);

            // mapping is final and declared inside the loop, so each listener captures its own
            // code.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The base context's resources are updated right away, so strings loaded from
                    // now on use the chosen language.
                    Locale locale = new Locale(mapping[0]);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(
                            config, getBaseContext().getResources().getDisplayMetrics());
                    PackageManager packageManager = getBaseContext().getPackageManager();
                    // The launch intent opens the app's launcher activity. FLAG_ACTIVITY_CLEAR_TOP
                    // removes any activities above it in the task, so screens built in the old
                    // language are dropped.
                    Intent i = packageManager.getLaunchIntentForPackage(getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    FilesManager fileManager = new FilesManagerImpl(getBaseContext());
                    // The code is saved before startActivity, so the relaunched activity's
                    // initialize reads the new language.
                    fileManager.saveSetting("language", mapping[0]);
                    startActivity(i);
                }
            });

            linear.addView(button);
        }

    }


    /**
     * Applies the saved locale before super.onCreate and setContentView, so the layout's strings
     * come out in the chosen language. An empty setting leaves the device locale.
     */
    private void initialize(Bundle savedInstanceState, int id) {
        FilesManager filesManager = new FilesManagerImpl(getBaseContext());
        String language = filesManager.readSetting("language", "");
        if(!"".equals(language)) {
            Locale locale = new Locale(language);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(
                    config, getBaseContext().getResources().getDisplayMetrics());
        }
        super.onCreate(savedInstanceState);
        setContentView(id);
    }
}
