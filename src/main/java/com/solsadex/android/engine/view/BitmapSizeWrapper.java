/*
 * Exposes Bitmap.getByteCount through one static helper whose lint new-API warning is suppressed.
 */
package com.solsadex.android.engine.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

public class BitmapSizeWrapper {
	@SuppressLint("NewApi") static int getByteCount(Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}
