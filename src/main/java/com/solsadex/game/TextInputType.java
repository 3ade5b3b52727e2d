package com.solsadex.game;

/**
 * Lists the kinds of text input a caller can ask for.
 */
public enum TextInputType { 
	TEXT, 
	NUMBER,
	UNLIMITED_TEXT
}
