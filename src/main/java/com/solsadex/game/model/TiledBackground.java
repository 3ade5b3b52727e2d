/*
 * Keeps a map as a grid of big tiles and tracks which of them fall inside the screen for the
 * current scroll offset. readTiledBackground builds the grid from a stream, and
 * updateSurroundingTiles copies tiles that overhang a big tile's edge into its neighbours.
 * Scrolling calls (addOffset, setCenter, update, showTile, setScreenSize) all end in setOffset.
 * setOffset clamps the shared offset field and rebuilds visibleBigTiles, setting each listed
 * tile's screen position. setScreenSize should run before scrolling, because the clamping and
 * visibility maths read screenSize.
 */
package com.solsadex.game.model;

import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;

public class TiledBackground{

	/**
	 * When true, setOffset lists only big tiles that showTile has marked visible; when false, it
	 * lists every tile on screen.
	 */
	private boolean fog;

	protected V2d mapTilesSize;

	protected int bigTileSize;

	protected V2d mapPixelSize;

	protected BigTile[][] bigTiles;

	protected String mapName = "";

	protected V2d offset = new V2d(0, 0);

	/**
	 * Negative until setScreenSize supplies the real size.
	 */
	protected V2d screenSize = new V2d(-100, -100);

	/**
	 * Rebuilt by every setOffset call; getVisibleBigTiles hands out this same list, not a copy.
	 */
	protected ArrayList<BigTile> visibleBigTiles = new ArrayList<BigTile>();

    private boolean drawForeground = false;

	protected TiledBackground() {
	}

	public TiledBackground(V2d mapTilesSize, int bigTileSize) {
		this.mapTilesSize = mapTilesSize;
		this.bigTileSize = bigTileSize;
		// The pixel size is fixed: grid size times big-tile size, so 10 by 8 tiles of 256 pixels
		// gives 2560 by 2048.
		mapPixelSize = new ConstantV2d(mapTilesSize.getX() * bigTileSize, mapTilesSize.getY() * bigTileSize);

		int[] size = new int[] { mapTilesSize.getX(), mapTilesSize.getY() };
		// Builds a grid indexed [x][y], with the first dimension as the column.
		bigTiles = (BigTile[][])Array.newInstance(BigTile.class, size);
		for (int x = 0; x < mapTilesSize.getX(); x++) {
			for (int y = 0; y < mapTilesSize.getY(); y++) {
				bigTiles[x][y] = new BigTile(bigTileSize);
				bigTiles[x][y].setMapPos(new V2d(x, y));
			}
		}
	}

	public void setFog(boolean fog) {
		this.fog = fog;
	}

	public void showTile(V2d mapPos) {
        L.d(this, "visible=" + mapPos.toString());
        // Re-running setOffset afterwards lets a tile revealed under fog enter the visible list at
        // once.
        bigTiles[mapPos.getX()][mapPos.getY()].setVisible(true);
		setOffset(offset);
	}

	public ArrayList<BigTile> getVisibleBigTiles() {
		return visibleBigTiles;
	}

	public boolean isVisible(V2d position, V2d size) {
		// Position is the object's centre, so it counts as visible while any part of its half-size
		// box overlaps the rectangle from 0 to screenSize.
		return screenSize != null &&
				position.getX() - size.getX() / 2 <= screenSize.getX() &&
				position.getY() - size.getY() / 2 <= screenSize.getY() &&
				position.getX() + size.getX() / 2 >= 0 &&
				position.getY() + size.getY() / 2 >= 0;
	}

	public void addOffset(V2d add) {
        offset.add(add);
        setOffset(offset);
    }

	/**
	 * Works on the offset field, which every caller passes in. The offset is clamped to
	 * 0..mapPixel-screen on each axis, or to 0 when the map is smaller than the screen.
	 */
	private void setOffset(V2d newOffset) {
		int maxX = mapPixelSize.getX() - screenSize.getX();
		int maxY = mapPixelSize.getY() - screenSize.getY();

		if (offset.getX() > maxX) {
			offset.setX(maxX <= 0 ? 0 : maxX);
		} else if (offset.getX() < 0) {
			offset.setX(0);
		}
		if (offset.getY() > maxY) {
			offset.setY(maxY <= 0 ? 0 : maxY);
		} else if (offset.getY() < 0) {
			offset.setY(0);
		}

		visibleBigTiles.clear();

		// Example with 512-pixel tiles, offset x 700 and width 800: start column 1, remainder 188,
		// ceil(988/512) = 2 columns (1 and 2). Column 1 is drawn at x 512-700 = -188.
		int bigTilesX = offset.getX() / bigTileSize;
		int bigTilesY = offset.getY() / bigTileSize;
		int bigTilesOffsetX = offset.getX() % bigTileSize;
		int bigTilesOffsetY = offset.getY() % bigTileSize;
		int bigTilesResW = (int)Math.ceil((double)(screenSize.getX() + bigTilesOffsetX) / bigTileSize);
        int bigTilesResH = (int)Math.ceil((double)(screenSize.getY() + bigTilesOffsetY) / bigTileSize);
		// Columns and rows past the map edge are cut off.
		for (int x = bigTilesX; x < bigTilesX + bigTilesResW && x < mapTilesSize.getX(); x++) {
			for (int y = bigTilesY; y < bigTilesY + bigTilesResH && y < mapTilesSize.getY(); y++) {
				BigTile bigTile = bigTiles[x][y];
				bigTile.getPosition().setXY(bigTileSize * x - offset.getX(), bigTileSize * y - offset.getY());
				if (!fog || bigTile.isVisible()) {
					visibleBigTiles.add(bigTile);
				}
			}
		}
	}

	public void setScreenSize(V2d screenSize) {
		this.screenSize = screenSize;
		addOffset(new V2d(0,0));
	}

    public V2d getScreenSize() {
        return screenSize;
    }

	public V2d getMapTilesSize() {
		return mapTilesSize;
	}

	public BigTile getBigTile(int x, int y) {
		return bigTiles[x][y];
	}

	public V2d getOffset() {
		return offset;
	}

	public int getBigTileSize() {
		return bigTileSize;
	}

	public V2d getMapPixelSize() {
		return mapPixelSize;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getMapName() {
		return mapName;
	}

	/**
	 * Reads, using big-endian readInt: tile size, grid width, grid height. Then, for each big tile
	 * with x outer and y inner, it reads a ground-type byte, an int tile count, and that many
	 * 5-byte records (x, y, terrain, type, transformation). The stream is closed even when a read
	 * fails, and the IOException still propagates.
	 */
	public static TiledBackground readTiledBackground(InputStream is) throws IOException {
		TiledBackground tiledBG;
		DataInputStream stream = new DataInputStream(is);
		try {
			int size = stream.readInt();
			int sizeX = stream.readInt();
			int sizeY = stream.readInt();

			tiledBG = new TiledBackground(new V2d(sizeX, sizeY), size);
			for (int x = 0; x < tiledBG.getMapTilesSize().getX(); x++) {
				for (int y = 0; y < tiledBG.getMapTilesSize().getY(); y++) {
					BigTile bigTile = tiledBG.getBigTile(x, y);
					bigTile.setGroundType(stream.readByte());
					int tilesCount = stream.readInt();
					ArrayList<Tile> tiles = new ArrayList<Tile>(tilesCount);
					for (int k = 0; k < tilesCount; k++) {
						V2d tPos = new V2d(stream.readByte(), stream.readByte());
						byte terrain = stream.readByte();
                        byte type = stream.readByte();
                        byte trans = stream.readByte();
                        tiles.add(new Tile(tPos, terrain, type, trans));
					}
					bigTile.setTiles(tiles);
				}
			}
		} finally {
			IOUtil.closeQuietly(stream);
		}
		return tiledBG;
	}

    /**
     * Walks the grid left to right and top to bottom, copying into each big tile the tiles from
     * its left, upper and upper-left neighbours. Only tiles whose position plus terrain size
     * passes 16 are copied, shifted back by 16 on the crossed axis. Example: a tile at x 15 with
     * width 3 reaches 18 and is copied to the right neighbour at x -1. A copy is skipped when the
     * target list already contains an equal tile, so repeated calls add no duplicates.
     */
    public void updateSurroundingTiles() {
        for (int x = 0; x < getMapTilesSize().getX(); x++) {
            for (int y = 0; y < getMapTilesSize().getY(); y++) {
                BigTile bigTile = getBigTile(x, y);
                if (x > 0) {
                    for (Tile tile : getBigTile(x - 1, y).getTiles()) {
                        if (tile.getPosition().getX() + TerrainDefinitions.getTerrainById(tile.getTerrain()).getSize().getX() > 16) {
                            V2d v2d = new V2d(tile.getPosition().getX() - 16, tile.getPosition().getY());
                            Tile tile1 = new Tile(v2d, tile.getTerrain(), tile.getSubtype(), (byte)tile.getTransformation());
                            if (!bigTile.getTiles().contains(tile1)) {
                                bigTile.getTiles().add(tile1);
                            }
                        }
                    }
                }
                if (y > 0) {
                    for (Tile tile : getBigTile(x, y - 1).getTiles()) {
                        if (tile.getPosition().getY() + TerrainDefinitions.getTerrainById(tile.getTerrain()).getSize().getY() > 16) {
                            V2d v2d = new V2d(tile.getPosition().getX(), tile.getPosition().getY() - 16);
                            Tile tile1 = new Tile(v2d, tile.getTerrain(), tile.getSubtype(), (byte)tile.getTransformation());
                            if (!bigTile.getTiles().contains(tile1)) {
                                bigTile.getTiles().add(tile1);
                            }
                        }
                    }
                }
                if (x > 0 && y > 0) {
                    for (Tile tile : getBigTile(x - 1, y - 1).getTiles()) {
                        // The diagonal copy needs overflow on either axis, and is shifted on both
                        // axes.
                        if (tile.getPosition().getX() + TerrainDefinitions.getTerrainById(tile.getTerrain()).getSize().getX() > 16 || tile.getPosition().getY() + TerrainDefinitions.getTerrainById(tile.getTerrain()).getSize().getY() > 16) {
                            V2d v2d = new V2d(tile.getPosition().getX() - 16, tile.getPosition().getY() - 16);
                            Tile tile1 = new Tile(v2d, tile.getTerrain(), tile.getSubtype(), (byte) tile.getTransformation());
                            if (!bigTile.getTiles().contains(tile1)) {
                                bigTile.getTiles().add(tile1);
                            }
                        }
                    }
                }
            }
        }
    }

    private Playable movablePlayable;

    /**
     * Each call centres the view on the followed playable's sprite, if one is set. It re-clamps
     * only when that unclamped target differs from the current offset.
     */
    public void update() {
        if (movablePlayable != null) {
            int shiftX = movablePlayable.getSpriteModel().getPosition().getX() - screenSize.getX() / 2;
            int shiftY = movablePlayable.getSpriteModel().getPosition().getY() - screenSize.getY() / 2;
            if (shiftX != offset.getX() || shiftY != offset.getY()) {
                offset.setXY(shiftX, shiftY);
                setOffset(offset);
            }
        }
    }

	/**
	 * Turns a centre point into a top-left offset by subtracting half the screen size, then
	 * clamps.
	 */
	public void setCenter(V2d center) {
		offset.setXY(center);
		offset.setX(offset.getX() - screenSize.getX() / 2);
		offset.setY(offset.getY() - screenSize.getY() / 2);
		setOffset(offset);
	}

    public void setMovablePlayable(Playable playable) {
        this.movablePlayable = playable;
    }

    public boolean isDrawForeground() {
        return drawForeground;
    }

    public void setDrawForeground(boolean drawForeground) {
        this.drawForeground = drawForeground;
    }

    public void updateBigTile(V2d mapPos, ArrayList<Tile> tiles) {
        BigTile bigTile = getBigTile(mapPos.getX(), mapPos.getY());
        bigTile.setTiles(tiles);
        // Marks the textures for reload so the new tile list is redrawn.
        bigTile.setLoaded(TextureState.RELOAD);
    }

}
