package com.solsadex.game;

/**
 * Receiver of text the player enters; it travels with the TextInputEvent.
 */
public interface TextInputListener {
}
