/*
 * A Texture that stands for a square block of tiles on the map. The constructor sets a tilesCount
 * by tilesCount size, so width and height always come back equal. The block also records its load
 * state, last use time and visibility, its terrain and ground type codes, and an optional
 * foreground texture id. Setters only store values; nothing here loads, draws or checks them.
 */
package com.solsadex.game.model;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Texture;

import java.util.ArrayList;

public class BigTile implements Texture {

	private ArrayList<Tile> tiles;
	private V2d position;
	private V2d mapPos;
	/**
	 * Starts at -1, which means setLastUseTime has not been called yet.
	 */
	private long lastUseTime;
	private TextureState loaded;
	private V2d size;
	private byte terrainType;
	private byte groundType;
	private int foregroundTextureId;
	/**
	 * Set only by setForegroundTextureId and cleared only by removeForeground; removeForeground
	 * leaves the stored id as it was.
	 */
	private boolean hasForeground;
	
	private boolean visible;
	private int privateData = 0; 
	
	public BigTile(int tilesCount) {
		tiles = new ArrayList<>();
		position = new V2d();
		lastUseTime = -1;
		loaded = TextureState.UNLOADED;
		visible = false;
		size = new V2d(tilesCount, tilesCount);
	}

	public void setMapPos(V2d pos){
		mapPos = pos;
	}
	
	public V2d getMapPos() {
		return mapPos;
	}
	
	public void setGroundType(byte groundType) {
		this.groundType = groundType;
	}
	
	public void setTerrainType(byte terrainType) {
		this.terrainType = terrainType;
	}
	
	public void setPrivateData(int data){
		privateData = data;
	}
	
	@Override
	public int getPrivateData(){
		return privateData;
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to that list show up here.
	 */
	public void setTiles(ArrayList<Tile> tiles) {
		this.tiles = tiles;
	}
	
	public ArrayList<Tile> getTiles() {
		return tiles;
	}
	
	public byte getGroundType() {
		return groundType;
	}
	
	public byte getTerrainType() {
		return terrainType;
	}

	/**
	 * Returns the field itself, not a copy, so callers share the same V2d.
	 */
	public V2d getPosition() {
		return position;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public long getLastUseTime() {
		return lastUseTime;
	}

	@Override
	public TextureState isLoaded() {
		return loaded;
	}

	@Override
	public void setLoaded(TextureState loaded) {
		this.loaded = loaded;
	}

	@Override
	public V2d getSize() {
		return size;
	}
	
	@Override
	public int getWidth() {
		return size.getX();
	}

	@Override
	public int getHeight() {
		return size.getY();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getForegroundTextureId() {
		return foregroundTextureId;
	}

	public void setForegroundTextureId(int foregroundTextureId) {
		this.foregroundTextureId = foregroundTextureId;
		hasForeground = true;
	}
	
	public boolean hasForeground(){
		return hasForeground;
	}
	
	public void removeForeground(){
		hasForeground = false;
	}
}
