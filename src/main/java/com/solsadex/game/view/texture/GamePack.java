/*
 * Declares the engine's own texture packs as enum constants, so each pack is one shared object for
 * the whole process. The name and frame size are fixed when the constant is built. The GL texture
 * name, the whole-image width and height and the load state start at their defaults and are
 * written only through the Pack setters.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;

/**
 * Packs the engine's own widgets use. LIFE holds 8 frames, from empty to full.
 */
public enum GamePack implements Pack {

	/**
	 * Each of LIFE's frames is 32 by 4.
	 */
	LIFE("life", new V2d(32, 4));

	private String name;
	private V2d size;
	private int privateData;
	private int width;
	private int height;
	/**
	 * Every constant starts UNLOADED. Constants are never rebuilt, so a state set here stays until
	 * setLoaded changes it.
	 */
	private TextureState loaded = TextureState.UNLOADED;

	GamePack(String name, V2d size) {
		this.name = name;
		this.size = size;
	}

	@Override
	public String getName() {
		return name;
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

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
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
	public boolean isNearestRendering() {
		return false;
	}

	@Override
	public float[] getColorMatrix() {
		return null;
	}
}
