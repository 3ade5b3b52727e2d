/*
 * Alignment a TextInfo gives its lines; vertical centring is a separate flag.
 */
package com.solsadex.game.view.texture;

public enum TextAlign {
	LEFT, CENTER, RIGHT;
}
