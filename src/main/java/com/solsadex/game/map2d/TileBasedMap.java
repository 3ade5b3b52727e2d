package com.solsadex.game.map2d;

/**
 * A grid of cells searched by the path finder.
 */
public interface TileBasedMap {

	int getWidthInTiles();

	int getHeightInTiles();

	boolean blocked(Mover mover, int x, int y);

	/**
	 * Cost of stepping from (sx,sy) to (tx,ty).
	 */
	float getCost(Mover mover, int sx, int sy, int tx, int ty);

	/**
	 * Called for each cell the search expands.
	 */
	void pathFinderVisited(int x, int y);
}
