package com.solsadex.game.map2d;

import com.solsadex.game.util.V2d;

/**
 * Something that moves over the map's cells.
 */
public interface Mover {

	V2d getPosition();

	/**
	 * The terrain type id every cell under the mover must have.
	 */
	byte getValidTerrain();

	/**
	 * Footprint in cells.
	 */
	V2d getSize();
}
