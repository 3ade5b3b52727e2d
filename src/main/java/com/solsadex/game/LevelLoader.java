/*
 * Loads a named level with its LevelParameters, returning a boolean.
 */
package com.solsadex.game;

public interface LevelLoader {

	boolean loadLevel(String levelName, LevelParameters levelParameters);
}
