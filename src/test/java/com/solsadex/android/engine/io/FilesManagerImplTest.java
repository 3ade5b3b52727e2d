/*
 * Checks that settings saved by separate FilesManagerImpl instances all stay readable by a later
 * one, and that copying to external storage gets past a folder in the files list.
 */
package com.solsadex.android.engine.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilesManagerImplTest {

	@Test
	public void firstSettingOnFreshInstallIsKeptAndReadByNewInstance() {
		Context context = RuntimeEnvironment.getApplication();
		new FilesManagerImpl(context).saveSetting("difficulty", "0");
		FilesManagerImpl second = new FilesManagerImpl(context);
		// A second instance saves after the first, so the first save must not be lost to it.
		second.saveSetting("sound_volume", "70");

		FilesManagerImpl reader = new FilesManagerImpl(context);
		assertEquals("0", reader.readSetting("difficulty", "1"));
		assertEquals("70", reader.readSetting("sound_volume", "0"));
		assertEquals("x", reader.readSetting("missing", "x"));
	}

	@Test
	public void exportSkipsAFolderAndCopiesTheFilesListedAfterIt() {
		Context context = RuntimeEnvironment.getApplication();
		new FilesManagerImpl(context).saveSetting("difficulty", "0");
		// A real folder in the files directory, so the name listed first is a directory, not a
		// file.
		new File(context.getFilesDir(), "maps").mkdir();
		// External storage is reported mounted so the copy has somewhere to go.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new FilesManagerImpl(new ContextWrapper(context) {
			@Override
			public String[] fileList() {
				return new String[] {"maps", "settings.dat"}; // the folder first, as a file system may list it
			}
		}).copyToExternal();
		assertTrue(new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/settings.dat").isFile());
	}
}
