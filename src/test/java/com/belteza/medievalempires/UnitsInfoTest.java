/*
 * Checks the units info screen: one row per entity in the units.factors asset, each with a picture
 * and non-negative numbers, and fewer rows sharing one picture once level 1 is saved as passed.
 */
package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnitsInfoTest {

	/** Opens the screen; checks each row's picture and five numbers; returns how many rows show the one shared placeholder. */
	private static int placeholders(int rowsExpected) {
		ViewGroup rows = Robolectric.setupActivity(UnitsInfoActivity.class).findViewById(R.id.units_info_container);
		assertEquals(rowsExpected, rows.getChildCount());
		// Keyed by identity, so rows count as sharing a picture only when they hold the very same
		// Bitmap object.
		Map<Bitmap, Integer> pictures = new IdentityHashMap<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			pictures.merge(((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap(), 1, Integer::sum);
			assertTrue(Integer.parseInt(((TextView) row.getChildAt(2)).getText().toString().trim()) > 0); // life
			for (int stat = 4; stat <= 10; stat += 2) { // damage, range, speed, cost
				assertTrue(Integer.parseInt(((TextView) row.getChildAt(stat)).getText().toString().trim()) >= 0);
			}
		}
		// The largest number of rows on one bitmap; with no rows the map is empty and this throws.
		return Collections.max(pictures.values());
	}

	@Test
	public void oneRowPerEntityWithItsPictureOnceItsLevelIsUnlocked() throws Exception {
		Activity app = Robolectric.setupActivity(Activity.class);
		int entities = 0;
		try (DataInputStream factors = new DataInputStream(app.getAssets().open("units.factors"))) {
			// Each record is an int, a count byte n, then 5·n bytes: a record with n = 2 takes 4 +
			// 1 + 10 = 15 bytes. The loop stops once available() reports nothing left.
			for (; factors.available() > 0; entities++) {
				factors.readInt();
				factors.skipBytes(5 * factors.readByte());
			}
		}
		int locked = placeholders(entities);
		new FilesManagerImpl(app).saveSetting("passedLevel", "1");
		assertTrue(placeholders(entities) < locked);
	}
}
