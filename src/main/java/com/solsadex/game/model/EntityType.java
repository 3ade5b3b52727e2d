/*
 * An entity's type, reporting whether it can move and whether it is an enemy.
 */
package com.solsadex.game.model;

public interface EntityType {

	boolean isMovable();

	boolean isEnemy();
}
