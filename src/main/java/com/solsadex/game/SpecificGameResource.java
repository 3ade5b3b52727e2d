package com.solsadex.game;

import com.solsadex.game.model.GameResource;

/**
 * The order is part of the .level and save.data layouts.
 */
public enum SpecificGameResource implements GameResource {
	GOLD, ENEMY_GOLD
}
