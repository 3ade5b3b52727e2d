package com.solsadex.game.util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Game files and settings of the host platform.
 */
public interface FilesManager {

	String[] dirList(String dir);

	/**
	 * Opens a private file; null when it is missing.
	 */
	InputStream openInputStream(String fileName);

	/**
	 * Opens a bundled asset; null on failure.
	 */
	InputStream openAssetsInputStream(String fileName);

	OutputStream openOutputStream(String fileName);

	void saveSetting(String name, String value);

	String readSetting(String name, String defaultValue);

	/**
	 * Lock held while the save file is read or written.
	 */
	Object getLock();
}
