/*
 * Keeps one process-wide entity catalogue. The first getInstance call builds it from a
 * GameContextAdapter, and the constructor loads all entities by id once, then groups them by type
 * with inherited EntityLoader methods. Later calls reuse the same maps.
 */
package com.belteza.medievalempires;

import android.content.Context;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityLoader;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class EntityLoaderAdapter extends EntityLoader {
	private static EntityLoaderAdapter instance;
	

	private HashMap<Integer, Entity> entityById;
	private HashMap<EntityType, ArrayList<Entity>> entities;
	
	/**
	 * The context matters only on the first call; later calls return the cached instance.
	 */
	public static EntityLoaderAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new EntityLoaderAdapter(new GameContextAdapter(context));
		}
		return instance;
	}
	
	private EntityLoaderAdapter(GameContext gameContext) {
		super(gameContext);
		
		entityById =  loadEntities();
		entities = getEntities(entityById);
	}

	public HashMap<Integer, Entity> getEntities() {
		return entityById;
	}
	
	/**
	 * Returns null for a type that is absent from the grouped map.
	 */
	public ArrayList<Entity> getEntities(EntityType type) {
		return entities.get(type);
	}

	public Entity getEntity(Integer id) {
		return entityById.get(id);
	}
	
	/**
	 * Reads default factors against this loader's entities by id.
	 */
	public HashMap<Integer, HashMap<FactorType, Integer>> readDefaultFactors(InputStream inputStream) {
		return readDefaultFactors(this.entityById, inputStream);
	}
}
