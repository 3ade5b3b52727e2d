/*
 * Pack built from a list of sprite models and a fixed size, holding the state the Pack interface
 * asks for: load state, an int of private data, the last use time and an optional color matrix. It
 * always reports the name "mixed_pack" and never asks for nearest rendering.
 */
package com.solsadex.game;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;

import java.util.ArrayList;

public class MixedPack implements Pack {

	/**
	 * Starts at 0 and holds whatever setPrivateData stores.
	 */
	private int privateData = 0;
	/**
	 * Stays -1 until setLastUseTime is first called.
	 */
	private long lastUseTime = -1;
	/**
	 * Starts UNLOADED; setLoaded() with no argument marks it LOADED, and the overload takes any
	 * state.
	 */
	private TextureState loaded = TextureState.UNLOADED;
	private V2d size;
	private int width;
	private int height;
	private ArrayList<SpriteModel> sprites;
	private String name;
	/**
	 * Null until setColorMatrix is called.
	 */
	private float[] colorMatrix = null;

	public MixedPack(ArrayList<SpriteModel> sprites, V2d size) {
		this.size = size;
		// width and height start as the size. setWidth and setHeight change only these
		// fields, and getSize keeps the constructor value.
		this.width = size.getX();
		this.height = size.getY();
		this.sprites = sprites;
	}

	/**
	 * Returns the list given to the constructor, so changes to it show up in this pack.
	 */
	public ArrayList<SpriteModel> getSprites() {
		return sprites;
	}

	@Override
	public V2d getSize() {
		return size;
	}

	@Override
	public void setPrivateData(int privateData) {
		this.privateData = privateData;
	}

	@Override
	public int getPrivateData() {
		return privateData;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	@Override
	public boolean isNearestRendering() {
		return false;
	}

	public long getLastUseTime() {
		return lastUseTime;
	}

	@Override
	public String toString() {
		return "Pack(" + name + ", " + size + ", " + privateData + ", " + width + ", " + lastUseTime + ")";
	}

	@Override
	public TextureState isLoaded() {
		return loaded;
	}

	public void setLoaded() {
		this.loaded = TextureState.LOADED;
	}

	@Override
	public void setLoaded(TextureState loadedState) {
		this.loaded = loadedState;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public float[] getColorMatrix() {
		return colorMatrix;
	}

	public void setColorMatrix(float[] colorMatrix) {
		this.colorMatrix = colorMatrix;
	}

	@Override
	public String getName() {
		return "mixed_pack";
	}
}
