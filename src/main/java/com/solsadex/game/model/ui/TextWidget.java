/*
 * Lets callers set text on a TextLabel or a TextButton alike.
 */
package com.solsadex.game.model.ui;

public interface TextWidget {

	public void setText(String text);
	
}
