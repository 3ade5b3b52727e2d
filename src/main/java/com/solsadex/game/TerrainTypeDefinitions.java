package com.solsadex.game;

/**
 * Terrain types; the ids are the type column of terrain.list. A big tile with no type keeps 0.
 */
public enum TerrainTypeDefinitions {
	GROUND(1), WATER(2), OBSTACLE(3);

	private byte id;

	private TerrainTypeDefinitions(int id) {
		this.id = (byte) id;
	}

	public byte getId() {
		return id;
	}
}
