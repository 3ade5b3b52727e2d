/*
 * Gives access to the game's GameResources object.
 */
package com.solsadex.game;

import com.solsadex.game.model.GameResources;

public interface ResourceManager {

	GameResources getGameResources();
}
