package com.solsadex.game.effects;

/**
 * A sound effect, played by its name.
 */
public interface Sound {

	String getName();
}
