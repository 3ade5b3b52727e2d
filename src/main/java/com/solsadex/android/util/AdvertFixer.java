/*
 * Switches the given ad view to software layer rendering when constructed, and keeps no state.
 */
package com.solsadex.android.util;

import android.annotation.SuppressLint;
import android.view.View;

public class AdvertFixer  {
	
	@SuppressLint("NewApi")
    public AdvertFixer(View adView) {
		adView.setLayerType(View.LAYER_TYPE_SOFTWARE , null);
	}
}
