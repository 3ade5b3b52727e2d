package com.solsadex.game.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtil {

	private IOUtil() { }

	/**
	 * Closes c, ignoring null and any IOException.
	 */
	public static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			// ignored
		}
	}
}
