/*
 * Entity categories; only the two unit kinds can move, and only the two enemy kinds count as
 * enemies.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.EntityType;

public enum EntityTypeDefinitions implements EntityType {
	
	ENEMY_UNIT, ENEMY_BUILDING, BUILDING, UNIT, GOLD_MINE;

	@Override
	public boolean isMovable() {
		return this == ENEMY_UNIT || this == UNIT;
	}

	@Override
	public boolean isEnemy() {
		return this == ENEMY_UNIT || this == ENEMY_BUILDING;
	}	
}
