package com.solsadex.game.model;

import com.solsadex.game.util.V2d;

import java.util.ArrayList;

/**
 * Hears about entities being created, removed, moved, acting and selected.
 */
public interface EntitiesListener {

	void onEntityCreated(Entity entity);

	void onEntityRemoved(Entity entity);

	/**
	 * oldPosition is the cell the entity left.
	 */
	void onEntityPositionChanged(Entity entity, V2d oldPosition);

	void onEntityAction(EntityAction action, Entity entity);

	void onEntitySelected(ArrayList<Entity> selectedEntities);
}
