/*
 * Keeps the walkable grid for a tiled background: per-cell small terrain, tiles, visible tiles,
 * occupying entities and a build mask, plus one terrain type per big tile as the fallback where a
 * cell has no small terrain. The constructor fills these grids from the background and starts a
 * FindPathThread whose AStarPathFinder queries this map through blocked and getCost. Entity
 * listener callbacks keep the entity and build grids in step with creation, movement and removal.
 * Placement queries such as isEmpty, canBuild and getEmptyPosition read the same grids. release
 * stops the search thread.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.TileBasedMap;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class GameMap implements TileBasedMap, EntitiesListener {
	private FindPathThread findPathThread;

	private Entity[][] entities;
	private Terrain[][] terrain;
	/**
	 * Indexed by big-tile index, not by cell: cell (x, y) reads [x / bigTileSize][y /
	 * bigTileSize].
	 */
	private byte [][] bigTerrain;
	private Tile[][] tiles;
	/**
	 * Set for each mask cell whose value is not 4, so it can cover more cells than tiles; terrains
	 * without an obstacle mask never fill it.
	 */
	private Tile[][] visibleTiles;
	/**
	 * True where some entity's build mask covers the cell; canBuild refuses such cells to entities
	 * whose own build mask is set there.
	 */
	private boolean [][] buildMask;
	/**
	 * Edge length of one big tile, in cells.
	 */
	private int bigTileSize;
	private int mapWidth;
	private int mapHeight;

	public GameMap(TiledBackground background, GameContext context, int pathLength, boolean withDiagonals) {
		context.setGameMap(this);
		// For example, 10 big tiles of 128 pixels with a TILE_SIZE of 32 give 40 cells across, and
		// bigTileSize becomes 4.
		mapWidth = background.getMapTilesSize().getX() * background.getBigTileSize() / GS.TILE_SIZE;
		mapHeight = background.getMapTilesSize().getY() * background.getBigTileSize() / GS.TILE_SIZE;
		bigTileSize = background.getBigTileSize() / GS.TILE_SIZE;
		AStarPathFinder pathFinder = new AStarPathFinder(this, pathLength, withDiagonals);
		findPathThread = new FindPathThread(context, pathFinder);
		// The thread starts before the grids exist, but it sleeps until the first findPath call,
		// so no search reads the unallocated arrays.
		findPathThread.start();
		terrain = new Terrain[mapWidth][mapHeight];
		tiles = new Tile[mapWidth][mapHeight];
		visibleTiles = new Tile[mapWidth][mapHeight];
		buildMask = new boolean [mapWidth][mapHeight];
		entities = new Entity[mapWidth][mapHeight];
		bigTerrain = new byte[background.getMapTilesSize().getX()][background.getMapTilesSize().getY()];
		
		for(int bigTileIndexX = 0; bigTileIndexX < background.getMapTilesSize().getX(); bigTileIndexX++){
			for(int bigTileIndexY = 0; bigTileIndexY < background.getMapTilesSize().getY(); bigTileIndexY++){
				background.getBigTile(bigTileIndexX, bigTileIndexY).getPosition().setXY(bigTileIndexX, bigTileIndexY);
				updateBigTile(background, bigTileIndexX, bigTileIndexY);
			}
		}
	}
	
	
	/**
	 * Clears small terrain and tile over the big tile's block of cells, so they fall back to the
	 * big-tile type; visibleTiles and bigTerrain keep their values.
	 */
	public void eraseBigTile(TiledBackground background, int bigTileIndexX, int bigTileIndexY){
		int stepsX = background.getBigTileSize() / GS.TILE_SIZE;
		int stepsY = background.getBigTileSize() / GS.TILE_SIZE;
		int offsetX = bigTileIndexX * stepsX;
		int offsetY = bigTileIndexY * stepsY;
		for(int step1 = 0; step1 < stepsX; step1++){
			for (int step2 = 0; step2 < stepsY; step2++) {
				terrain[offsetX + step1][offsetY + step2] = null;
				this.tiles[offsetX + step1][offsetY + step2] = null;
			}
		}
	}
	
	public void updateBigTile(TiledBackground background, int bigTileIndexX, int bigTileIndexY){
		BigTile bigTile = background.getBigTile(bigTileIndexX, bigTileIndexY);
		bigTerrain[bigTileIndexX][bigTileIndexY] = bigTile.getTerrainType();
		ArrayList<Tile> smallTiles =  bigTile.getTiles();
			for(Tile tile:smallTiles){
				// The offset is the big tile's first cell plus the small tile's own cell position:
				// with 128-pixel big tiles, TILE_SIZE 32, bigTileIndexX 2 and tile x 1, it gives
				// 256 / 32 + 1 = 9.
				int offsetX = background.getBigTileSize()* bigTileIndexX / GS.TILE_SIZE + tile.getPosition().getX();
				int offsetY = background.getBigTileSize()* bigTileIndexY / GS.TILE_SIZE + tile.getPosition().getY();
				Terrain smallTerrain = TerrainDefinitions.getTerrainById(tile.getTerrain());
				V2d size = smallTerrain.getSize();
				if(smallTerrain.hasObstacleMask()){
					byte[] obstacleMask = smallTerrain.getObstacleMask(tile.getSubtype());
					if (obstacleMask != null) {
						int cnt = 0;
						// The mask is read row by row with x fastest, one byte per footprint cell;
						// values 1 and 3 make the cell this terrain, and any value but 4 makes the
						// tile visible there.
						for (int y = 0; y < size.getY(); y++) {
							for (int x = 0; x < size.getX(); x++) {
								try {
									if (obstacleMask[cnt] == 1 || obstacleMask[cnt] == 3) {
										this.terrain[offsetX + x][offsetY + y] = smallTerrain;
										this.tiles[offsetX + x][offsetY + y] = tile;
									}
									if (obstacleMask[cnt] != 4) {
										this.visibleTiles[offsetX + x][offsetY + y] = tile;
									}
								} catch (Exception e) {
								}
								// Counted outside the try, so a cell falling off the map still
								// advances the mask index and later cells stay aligned.
								cnt++;
							}
						}
					}
				}else{
					// Without a mask the whole footprint takes this terrain; cells off the map are
					// dropped by the empty catch.
					for(int xStep = 0; xStep < size.getX(); xStep ++){
						for(int yStep = 0; yStep  < size.getY(); yStep ++){
							try {
								this.terrain[offsetX + xStep][offsetY + yStep] = smallTerrain;
								this.tiles[offsetX + xStep][offsetY + yStep] = tile;
							} catch (Exception e) {
							}
						}
					}
				}
			}	
	}
	
	public void release() {
		findPathThread.release();
		// After this, findPath throws on the null thread, while blocked reports true and isEmpty
		// false, because they catch the null grids.
		findPathThread = null;
		terrain = null;
		entities = null;
	}

	@Override
	public int getWidthInTiles() {
		return mapWidth;
	}

	@Override
	public int getHeightInTiles() {
		return mapHeight;
	}

	/**
	 * Another entity on the cell blocks the mover. An enemy entity (one whose type is among the
	 * mover's enemy types) blocks only when the calculated distance is below 2; the mover must then
	 * be an Entity. Every footprint cell must match the mover's valid terrain. Any exception,
	 * including an index outside the map, counts as blocked.
	 */
	@Override
	public boolean blocked(Mover mover, int x, int y) {
		try {
			Entity entity = entities[x][y];
			if (entity != null) {
				if (entity != mover) {
					if (((Entity) mover).getEnemyType().contains(entity
							.getType())) {
						if (Calculator.calcDistance(mover.getPosition(), x, y) < 2) {
							return true;
						}
					} else {
						return true;
					}
				}
			}
			// Terrain is checked over the footprint from x to x + width - 1 and from y to y +
			// height - 1, but entities were checked only at (x, y).
			for(int fromX = 0; fromX < mover.getSize().getX(); fromX++){
				for(int fromY = 0; fromY < mover.getSize().getY(); fromY++){
					Terrain terrain = this.terrain[x + fromX][y + fromY];
					if(terrain == null){
						// With bigTileSize 4, cell (9, 5) reads bigTerrain[2][1].
						if(bigTerrain[(x + fromX)/ bigTileSize][(y + fromY)/ bigTileSize] != mover.getValidTerrain()){
							return true;
						}else{
							continue;
						}
					}else{
						if (terrain.getType() != mover.getValidTerrain()) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}
	
	/**
	 * Tests terrain for one cell and ignores entities; a cell off the map counts as blocked.
	 */
	public boolean isTerrainBlocked(Mover mover, int x, int y){
		try {
			Terrain terrain = this.terrain[x][y];
			if(terrain == null){
				if(bigTerrain[x /bigTileSize][y / bigTileSize] != mover.getValidTerrain()){
					return true;
				}else{
					return false;
				}
			}else{
				if (terrain.getType() != mover.getValidTerrain()) {
					return true;
				}
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	public boolean blocked(Mover mover, V2d v2d) {
		return blocked(mover, v2d.getX(), v2d.getY());
	}

	/**
	 * Lays the tile's mask from 'from' and returns false when any cell marked 1 or 3 holds small
	 * terrain or an entity, or lies off the map. A terrain without a mask, or a null mask for this
	 * subtype, passes unchecked.
	 */
	public boolean isTileEmpty(V2d from, Tile tile){
		Terrain smallTerrain = TerrainDefinitions.getTerrainById(tile.getTerrain());
		V2d size = smallTerrain.getSize();
		if(smallTerrain.hasObstacleMask()){
			byte[] obstacleMask = smallTerrain.getObstacleMask(tile.getSubtype());
			if(obstacleMask != null){
				int cnt = 0;
				for (int y = 0; y < size.getY(); y++) {
					for (int x = 0; x < size.getX(); x++) {
						try {
							if (obstacleMask[cnt] == 1 || obstacleMask[cnt] == 3) {
								Terrain t = terrain[from.getX() + x][from.getY() + y];
								if(t != null){
									return false;
								}
								Entity entity = entities[from.getX() + x][from.getY() + y];
								if (entity != null) {
									return false;
								}
							}
						} catch (Exception e) {
							return false;
						}
						cnt++;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * True when no entity sits on the cell and its terrain, small or big-tile fallback, equals the
	 * mover's valid terrain; a valid terrain of -1 skips the terrain test, and off-map gives
	 * false.
	 */
	public boolean isEmpty(V2d from, Mover mover){
		try {
			Entity entity = entities[from.getX()][from.getY()];
			if (entity == null) {
				if (mover.getValidTerrain() != -1) {
					if(terrain[from.getX()][from.getY()] == null){
						if(bigTerrain[from.getX()/ bigTileSize][from.getY() / bigTileSize] == mover.getValidTerrain()){
							return true;
						}else{
							return false;
						}
					}else{
						if (terrain[from.getX()][from.getY()].getType() != mover.getValidTerrain()) {
							return false;
						}					
					}
				}
			}else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * With an obstacle mask, each cell of value 1 or 3 must pass canBuildAtPos, and each cell
	 * flagged in the entity's build mask must be unflagged in the map's. Without one, every
	 * footprint cell must pass canBuildAtPos and build masks are ignored. Any exception, such as
	 * an off-map index, refuses.
	 */
	public boolean canBuild(V2d position, Entity entity) {
		byte[] obstacleMask = entity.getObstacleMask();
		boolean [] buildMask = entity.getBuildMask();
		if (obstacleMask != null) {
			int cnt = 0;
			for (int y = 0; y < entity.getSize().getY(); y++) {
				for (int x = 0; x < entity.getSize().getX(); x++) {
					try {
						if (obstacleMask[cnt] == 1 || obstacleMask[cnt] == 3) {
							if(canBuildAtPos(V2d.add(position, new V2d(x, y)), entity)){
								
							}else{
								return false;
							}
						}
						if(buildMask != null  &&  buildMask[cnt] == true){
							if(this.buildMask[position.getX() + x][position.getY() + y] == true){
								return false;
							}
						}
					} catch (Exception e) {
						return false;
					}
					cnt++;
				}
			}
		} else {
			for (int x = 0; x < entity.getSize().getX(); x++) {
				for (int y = 0; y < entity.getSize().getY(); y++) {
					if (!canBuildAtPos(V2d.add(position, new V2d(x, y)), entity)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * A cell held by the same entity passes, so an entity is not blocked by the cells it already
	 * occupies.
	 */
	private boolean canBuildAtPos(V2d from, Mover mover) {
		int x = from.getX();
		int y = from.getY();
		try {
			Entity entity = entities[x][y];
			if (entity == null || entity == mover) {
				if (terrain[x][y] == null) {
					if(bigTerrain[from.getX()/ bigTileSize][from.getY() / bigTileSize] == mover.getValidTerrain()){
						return true;
					}else{
						return false;
					}					
				} else {
					if (terrain[from.getX()][from.getY()].getType() == mover.getValidTerrain()) {
						return true;
					}					
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public Terrain getTerrain(V2d position) {
		// Throws for a position off the map, whereas getVisibleTile and getEntity return null
		// there.
		return terrain[position.getX()][position.getY()];
	}
	
	public Tile getTile(V2d position){
		return tiles[position.getX()][position.getY()];
	}
	
	public Tile getVisibleTile(V2d position){
		if(isInMap(position)){
			return visibleTiles[position.getX()][position.getY()];
		}
		return null;
	}
	
	public byte getTerrainType(V2d position){
		Terrain terrain = this.terrain[position.getX()][position.getY()];
		if(terrain == null){ 
			return bigTerrain[position.getX()/ bigTileSize][position.getY() / bigTileSize];
		}else{
			return terrain.getType();
		}
	}

	@Override
	public float getCost(Mover mover, int sx, int sy, int tx, int ty) {
		Terrain terrain = this.terrain[tx][ty];
		if(terrain != null){
			return terrain.getWalkingCost();
		}
		return 5f;
	}

	/**
	 * Returns at once; the result reaches the mover later as a FoundPathEvent through the task
	 * executor, so the mover must be an EventReceiver.
	 */
	public void findPath(Mover mover, V2d from, V2d to) {
		findPathThread.findPath(mover, from, to);
	}

	public Entity getEntity(int x, int y) {
		try {
			return entities[x][y];
		} catch (Exception e) {
			return null;
		}
	}

	public Entity getEntity(V2d position) {
		return getEntity(position.getX(), position.getY());
	}

	public V2d getSizeInTiles() {
		return new V2d(getWidthInTiles(), getHeightInTiles());
	}

	@Override
	public void pathFinderVisited(int x, int y) {
	}
	
	@Override
	public void onEntityCreated(Entity entity) {
		// Stamps the entity into each cell its mask marks 1 or 3, or into its whole footprint when
		// it has no mask, then flags its build-mask cells; off-map cells are skipped.
		byte[] obstacleMask = entity.getObstacleMask();
		if (obstacleMask != null) {
			int cnt = 0;
			for (int y = 0; y < entity.getSize().getY(); y++) {
				for (int x = 0; x < entity.getSize().getX(); x++) {
					try {
						if (obstacleMask[cnt] == 1 || obstacleMask[cnt] == 3) {						
							entities[entity.getPosition().getX() + x][entity.getPosition().getY() + y] = entity;
						}
					} catch (Exception e) {
					}
					cnt++;
				}
			}
		} else {
			for (int x = 0; x < entity.getSize().getX(); x++) {
				for (int y = 0; y < entity.getSize().getY(); y++) {
					try {
						entities[entity.getPosition().getX() + x][entity.getPosition().getY() + y] = entity;
					} catch (Exception e) {
					}
				}
			}
		}
		boolean buildMask[] = entity.getBuildMask();
		if(buildMask != null){
			int cnt = 0;
			for (int y = 0; y < entity.getSize().getY(); y++) {
				for (int x = 0; x < entity.getSize().getX(); x++) {
					try {
						if (buildMask[cnt] == true) {						
							this.buildMask[entity.getPosition().getX() + x][entity.getPosition().getY() + y] = true;
						}
					} catch (Exception e) {
					}
					cnt++;
				}
			}
		}		
	}

	@Override
	public void onEntityPositionChanged(Entity entity, V2d oldPosition) {
		// Removal must come first: where the old and new footprints overlap, clearing after
		// stamping would wipe the new cells.
		removeEntity(entity, oldPosition);
		onEntityCreated(entity);
	}

	@Override
	public void onEntityAction(EntityAction entityAction, Entity entity) {
	}

	@Override
	public void onEntityRemoved(Entity entity) {
		removeEntity(entity, entity.getPosition());
	}

	/**
	 * Mirrors onEntityCreated at the given position, setting cells to null and build flags to
	 * false whichever entity holds them.
	 */
	private void removeEntity(Entity entity, V2d position) {
		byte[] obstacleMask = entity.getObstacleMask();
		if (obstacleMask != null) {
			int cnt = 0;
			for (int y = 0; y < entity.getSize().getY(); y++) {
				for (int x = 0; x < entity.getSize().getX(); x++) {
					try {
						if (obstacleMask[cnt] == 1 || obstacleMask[cnt] == 3) {
							entities[position.getX() + x][position.getY() + y] = null;
						}
					} catch (Exception e) {
					}
					cnt++;
				}
			}
		} else {
			for (int x = 0; x < entity.getSize().getX(); x++) {
				for (int y = 0; y < entity.getSize().getY(); y++) {
					try {
						entities[position.getX() + x][position.getY() + y] = null;
					} catch (Exception e) {
					}
				}
			}
		}
		boolean buildMask[] = entity.getBuildMask();
		if(buildMask != null){
			int cnt = 0;
			for (int y = 0; y < entity.getSize().getY(); y++) {
				for (int x = 0; x < entity.getSize().getX(); x++) {
					try {
						if (buildMask[cnt] == true) {						
							this.buildMask[position.getX() + x][position.getY() + y] = false;
						}
					} catch (Exception e) {
					}
					cnt++;
				}
			}
		}		
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> selectedEntities) {
	}

	/**
	 * On a left or right edge column it walks that column outward, on a top or bottom edge row it
	 * walks the row, and elsewhere it tests square rings of radius 1 to 49. If these find nothing
	 * it tries up to 10000 random cells shifted 2 cells in from the low edges, then returns null.
	 */
	public V2d getEmptyPosition(V2d from, Mover mover) {
		V2d pos = null;
		V2d tmp = new V2d(), tmp2 = new V2d();
		int size = 0;
		int cnt = 0;
		// Example: from (0, 5) on a map 10 cells high tests y = 5 twice, then 6, 4, 7, 3 and
		// onward until both ends leave the map.
		if (from.getX() == 0 || from.getX() == getWidthInTiles() - 1) {
			while (true) {
				int y1 = from.getY() + size;
				int y2 = from.getY() - size;
				if (y1 >= getHeightInTiles() && y2 < 0) {
					break;
				}
				if (y1 < getHeightInTiles()) {
					pos = new V2d(from.getX(), from.getY() + size);
					if (isEmpty(pos, mover)) {
						return pos;
					}
					pos = null;
				}
				if (y2 >= 0) {
					pos = new V2d(from.getX(), from.getY() - size);
					if (isEmpty(pos, mover)) {
						return pos;
					}
					pos = null;
				}
				size++;
			}
		} else if (from.getY() == 0 || from.getY() == getHeightInTiles() - 1) {
			while (true) {
				int x1 = from.getX() + size;
				int x2 = from.getX() - size;
				if (x1 >= getWidthInTiles() && x2 < 0) {
					break;
				}
				if (x1 < getWidthInTiles()) {
					pos = new V2d(from.getX() + size, from.getY());
					if (isEmpty(pos, mover)) {
						return pos;
					}
					pos = null;
				}
				if (x2 >= 0) {
					pos = new V2d(from.getX() - size, from.getY());
					if (isEmpty(pos, mover)) {
						return pos;
					}
					pos = null;
				}
				size++;
			}
		} else {
			for (size = 1; size < 50; size++) {
				for (int x = -size; x <= size; x++) {
					for (int y = -size; y <= size; y++) {
						// Only the ring's border is tested, since smaller radii covered the
						// inside; 'from' itself is never tested here.
						if (x == size || x == -size || y == size || y == -size) {
							tmp.setXY(from.getX() + x, from.getY() + y);
							if (isEmpty(tmp, mover)) {
								// accept the tile only if more than three cells of its 3x3 neighbourhood are passable
								int passable = 0;
								for (int dx = -1; dx <= 1; dx++) {
									for (int dy = -1; dy <= 1; dy++) {
										tmp2.setXY(tmp.getX() + dx, tmp.getY() + dy);
										if(!isTerrainBlocked(mover, tmp2.getX(), tmp2.getY())){
											passable++;
										}
									}
								}
								if (passable > 3) {
									// Returns the working V2d itself, which is created anew on
									// each call.
									return tmp;
								}
							}
						}
					}
				}
			}
		}
		while (cnt < 10000) {
			// The edge scans also fall through to this random search when they find nothing.
			tmp.setXY(2 + RandomGenerator.nextInt(getWidthInTiles() - 4), 2 + RandomGenerator.nextInt(getHeightInTiles() - 4));
			if (isEmpty(tmp, mover)) {
				return tmp;
			}
			cnt++;
		}

		return null;
	}

	public boolean isInMap(V2d position) {
		if (position.getX() < 0 || position.getX() >= getWidthInTiles()
				|| position.getY() < 0 || position.getY() >= getHeightInTiles()) {
			return false;
		}
		return true;
	}
}
