/*
 * Implements a Pack that is created on demand and cached in a static map. The key is the name plus
 * the size string, and a color matrix, when given, is added to the key. Repeated requests
 * therefore get the same instance, together with its load state, pixel dimensions and last-use
 * time.
 */
package com.solsadex.game;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;

import java.util.HashMap;

public class TexturePack implements Pack {

	private String name;
	private V2d size;
	private int privateData = 0;
	private int width;
	private int height;
	private long lastUseTime = -1;
	private TextureState loaded = TextureState.UNLOADED;
	private float[] colorMatrix = null;

	/**
	 * The cache is shared by every caller, and entries are never removed.
	 */
	private static HashMap<String, TexturePack> textures = new HashMap<String, TexturePack>();

	public static TexturePack getTexture(String name, V2d size) {
		// The key is the plain concatenation of the name and size.toString().
		String msize = name + size.toString();
		TexturePack tp = textures.get(msize);
		if (tp == null) {
			tp = new TexturePack(name, size);
			textures.put(msize, tp);
		}
		return tp;
	}

	public static TexturePack getTexture(String name, V2d size, float[] colorMatrix) {
		// A null matrix falls through to the plain name-and-size lookup, so such packs share
		// entries with getTexture(name, size).
		if (colorMatrix != null) {
			// float[].toString() is identity-based, so arrays with equal contents get separate
			// entries while the same array instance is reused. The size is part of the key, as in
			// getTexture(name, size).
			String matrixStr = colorMatrix.toString() + size;
			TexturePack tp = textures.get(name + matrixStr);
			if (tp == null) {
				tp = new TexturePack(name, size);
				tp.setColorMatrix(colorMatrix);
				textures.put(name + matrixStr, tp);
			}
			return tp;
		} else
			return getTexture(name, size);
	}

	/**
	 * Building a pack directly bypasses the cache, so the new instance shares no state with cached
	 * packs.
	 */
	public TexturePack(String name, V2d size) {
		this.name = name;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public V2d getSize() {
		return size;
	}

	public void setPrivateData(int privateData) {
		this.privateData = privateData;
	}

	public int getPrivateData() {
		return privateData;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public long getLastUseTime() {
		return lastUseTime;
	}

	public String toString() {
		return "Pack(" + name + ", " + size + ", " + privateData + ", " + width + ", " + lastUseTime + ")";
	}

	@Override
	public TextureState isLoaded() {
		return loaded;
	}

	/**
	 * Sets the state to LOADED.
	 */
	public synchronized void setLoaded() {
		this.loaded = TextureState.LOADED;
	}

	@Override
	public void setLoaded(TextureState loaded) {
		this.loaded = loaded;
	}

	@Override
	public boolean isNearestRendering() {
		// Packs made here never request nearest rendering.
		return false;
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

}
