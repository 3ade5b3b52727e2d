package com.solsadex.android.util;

import android.graphics.Typeface;
import android.widget.Button;

/**
 * Formatting shared by the screens' buttons.
 * 
 */
public class UIHelper {

    public static void applyFontFormatting(Button button, Typeface typeface) {
        button.setTypeface(typeface);
    }
}
