package com.solsadex.android.engine.io;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilesManagerImplTest {

	@Test
	public void firstSettingOnFreshInstallIsKeptAndReadByNewInstance() {
		Context context = RuntimeEnvironment.getApplication();
		new FilesManagerImpl(context).saveSetting("difficulty", "0");
		FilesManagerImpl second = new FilesManagerImpl(context);
		second.saveSetting("sound_volume", "70");

		FilesManagerImpl reader = new FilesManagerImpl(context);
		assertEquals("0", reader.readSetting("difficulty", "1"));
		assertEquals("70", reader.readSetting("sound_volume", "0"));
		assertEquals("x", reader.readSetting("missing", "x"));
	}
}
