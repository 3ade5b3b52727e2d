/*
 * Fixed lookup tables between single decimal digits and their Integer, String and Character forms,
 * filled once in static initialisers. Any key outside a table, including null, yields null rather
 * than an exception.
 */
package com.solsadex.game.util;

import java.util.HashMap;
import java.util.Map;

public class NumberConverter {

	/**
	 * Covers 0 to 9 only; convertToString(10) returns null.
	 */
	private static Map<Integer, String> INTEGER_TO_STRING_MAP = new HashMap<Integer, String>();

	static {
		INTEGER_TO_STRING_MAP.put(0, "0");
		INTEGER_TO_STRING_MAP.put(1, "1");
		INTEGER_TO_STRING_MAP.put(2, "2");
		INTEGER_TO_STRING_MAP.put(3, "3");
		INTEGER_TO_STRING_MAP.put(4, "4");
		INTEGER_TO_STRING_MAP.put(5, "5");
		INTEGER_TO_STRING_MAP.put(6, "6");
		INTEGER_TO_STRING_MAP.put(7, "7");
		INTEGER_TO_STRING_MAP.put(8, "8");
		INTEGER_TO_STRING_MAP.put(9, "9");
	}

	/**
	 * Exact-match keys: "10", " 1" or "01" are absent and give null.
	 */
	private static Map<String, Integer> STRING_TO_INTEGER_MAP = new HashMap<String, Integer>();

	static {
		STRING_TO_INTEGER_MAP.put("0", 0);
		STRING_TO_INTEGER_MAP.put("1", 1);
		STRING_TO_INTEGER_MAP.put("2", 2);
		STRING_TO_INTEGER_MAP.put("3", 3);
		STRING_TO_INTEGER_MAP.put("4", 4);
		STRING_TO_INTEGER_MAP.put("5", 5);
		STRING_TO_INTEGER_MAP.put("6", 6);
		STRING_TO_INTEGER_MAP.put("7", 7);
		STRING_TO_INTEGER_MAP.put("8", 8);
		STRING_TO_INTEGER_MAP.put("9", 9);
	}

	private static Map<Character, Integer> CHAR_TO_INTEGER_MAP = new HashMap<Character, Integer>();

	static {
		CHAR_TO_INTEGER_MAP.put('0', 0);
		CHAR_TO_INTEGER_MAP.put('1', 1);
		CHAR_TO_INTEGER_MAP.put('2', 2);
		CHAR_TO_INTEGER_MAP.put('3', 3);
		CHAR_TO_INTEGER_MAP.put('4', 4);
		CHAR_TO_INTEGER_MAP.put('5', 5);
		CHAR_TO_INTEGER_MAP.put('6', 6);
		CHAR_TO_INTEGER_MAP.put('7', 7);
		CHAR_TO_INTEGER_MAP.put('8', 8);
		CHAR_TO_INTEGER_MAP.put('9', 9);
		// '/' is the only non-digit key. It maps to 10, which INTEGER_TO_STRING_MAP has no entry
		// for.
		CHAR_TO_INTEGER_MAP.put('/', 10);
	}

	public static String convertToString(Integer key) {
		return INTEGER_TO_STRING_MAP.get(key);
	}

	public static Integer convertToInteger(String key) {
		return STRING_TO_INTEGER_MAP.get(key);
	}

	/**
	 * A missing character returns null, so unboxing the result straight into an int throws
	 * NullPointerException.
	 */
	public static Integer convertToInteger(Character key) {
		return CHAR_TO_INTEGER_MAP.get(key);
	}

}
