package com.solsadex.game;

/**
 * Statistics of the running game.
 */
public interface GameStats {
}
