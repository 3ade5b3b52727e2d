/*
 * Describes one terrain type: id, size, walking cost, type, subtype and a set of obstacle masks
 * with one byte row per direction. Instances are built by TerrainDefinitions from the terrain list
 * file, and the masks can be replaced later through setObstacleMask.
 */
package com.solsadex.game;

import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.util.V2d;

public class SpecificTerrain implements Terrain {

	private byte id;
	private V2d size;
	private byte walkingCost;
	private byte type;
	private byte subType;
	private byte obstacleMask[][];

	public SpecificTerrain(byte id, V2d size, byte walkingCost, byte type,
			byte subType, byte obstacleMask[][]) {
		this.id = id;
		this.size = size;
		this.walkingCost = walkingCost;
		this.type = type;
		this.subType = subType;
		this.obstacleMask = obstacleMask;
	}

	@Override
	public V2d getSize() {
		return size;
	}

	@Override
	public byte getId() {
		return id;
	}

	@Override
	public byte getType() {
		return type;
	}

	@Override
	public byte getSubType() {
		return subType;
	}
	
	/**
	 * Byte.MAX_VALUE is the impassable marker that TerrainDefinitions stores when the file's cost
	 * is missing or -1.
	 */
	public boolean isObstacle() {
		return walkingCost == Byte.MAX_VALUE;
	}

	@Override
	public byte getWalkingCost() {
		return walkingCost;
	}

	@Override
	public byte[] getObstacleMask(int direction) {
		if (direction < obstacleMask.length)
			return obstacleMask[direction];
		else
			return obstacleMask[0];
	}

	@Override
	public boolean hasObstacleMask() {
		return obstacleMask != null;
	}

	@Override
	public int getObstacleMaskLenght() {
		if (obstacleMask != null)
			return obstacleMask.length;
		else
			return 0;
	}

	@Override
	public void setObstacleMask(byte[][] obstacleMask) {
		this.obstacleMask = obstacleMask;
	}

}
