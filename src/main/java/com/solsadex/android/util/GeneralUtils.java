/*
 * Static Android helpers: a brand check for BlackBerry devices, applying a saved language to a
 * context's resources, and joining strings with a separator.
 */
package com.solsadex.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.util.FilesManager;

import java.util.List;
import java.util.Locale;

/**
 * General android utils.
 * 
 */
public class GeneralUtils {

    public static boolean isBlackBerry() {
        // The brand is lower-cased first, so any capitalisation of the name matches.
        return Build.BRAND.toLowerCase().contains("blackberry");
    }

    /**
     * Applies the saved language, if any, to the context's resources.
     */
    public static void loadLanguage(Context context) {
        FilesManager filesManager = new FilesManagerImpl(context);
        String language = filesManager.readSetting("language", "");
        // An empty result means no language was saved, and the resources are left as they are.
        if(!"".equals(language)) {
            Locale locale = new Locale(language);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(
                    config, context.getResources().getDisplayMetrics());
        }
    }

    public static String join(List<String> list, String separator) {
        return TextUtils.join(separator, list);
    }
}
