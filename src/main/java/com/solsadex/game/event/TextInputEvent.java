package com.solsadex.game.event;

import com.solsadex.game.TextInputListener;

/**
 * Text entered by the player; an empty text means the input was closed.
 */
public class TextInputEvent extends Event {

	private final String text;
	private final TextInputListener listener;

	public TextInputEvent(String text, TextInputListener listener) {
		super(13);
		this.text = text;
		this.listener = listener;
	}
}
