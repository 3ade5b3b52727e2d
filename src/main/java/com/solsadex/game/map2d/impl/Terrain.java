/*
 * Terrain descriptor: obstacle masks per orientation, a size, id, type and subtype codes, and a
 * walking cost.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.util.V2d;

public interface Terrain {
	
	boolean hasObstacleMask();
	
	void setObstacleMask(byte[][] obstacleMasks);
	
	byte[] getObstacleMask(int orientation);
	
	int getObstacleMaskLenght();
	
	V2d getSize();
	
	byte getId();
	
	byte getType();
	
	byte getSubType();
	
	byte getWalkingCost();
	
}
