package com.solsadex.game.view.texture;

/**
 * An image of equal frames, loaded from textures/<name>.png. getSize is the frame size, width and
 * height are those of the whole image.
 */
public interface Pack extends Texture {

	String getName();

	void setPrivateData(int privateData);

	void setWidth(int width);

	void setHeight(int height);

	boolean isNearestRendering();

	float[] getColorMatrix();
}
