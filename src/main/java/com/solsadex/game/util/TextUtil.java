package com.solsadex.game.util;

public class TextUtil {

	/**
	 * Joins the items' strings with separator between them; an empty collection gives "".
	 */
	public static String join(Iterable<?> items, String separator) {
		StringBuilder sb = new StringBuilder();
		String sep = "";
		for (Object item : items) {
			sb.append(sep).append(item);
			sep = separator;
		}
		return sb.toString();
	}
}
