/*
 * Supplies a Typeface: either the platform default or the bundled asset fonts/default.ttf. One
 * method picks the asset only when the device language is English.
 */
package com.solsadex.android.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Simple utility methods to return default and custom font.
 * 
 */
public class FontChooser {
    public static Typeface getDefaultFont(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface getCustomFont(Context context) {
        // Each call loads the asset again. Nothing is cached.
        return Typeface.createFromAsset(context.getAssets(), "fonts/default.ttf");
    }

    public static Typeface getCustomFontOnlyForEnglish(Context context) {
        // Only the language code is compared, so en_US and en_GB both get the custom font.
        if (context.getResources().getConfiguration().locale.getLanguage().equals("en")) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/default.ttf");
        } else {
            return Typeface.DEFAULT;
        }
    }
}
