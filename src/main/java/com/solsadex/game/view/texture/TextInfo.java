/*
 * Holds the parameters of one text texture: the text with its font, size, colours and layout
 * flags, plus the GL texture name and load state that the renderer sets. The constructor fixes the
 * text, font, font size and colours. Alignment, vertical centring, horizontal scale and line
 * spacing can still be changed afterwards.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;

/**
 * A text drawn into its own texture. The size is the power-of-two bitmap size set when it loads.
 */
public class TextInfo implements Texture {

	private String text;
	private int fontSize;
	private int color;
	private String font;
	private TextAlign align;
	private int backgroundColor;
	private boolean vCentered;
	private int borderColor;
	/**
	 * The constructor takes neither the horizontal scale nor the line spacing, so both default to
	 * 1.
	 */
	private float scaleX = 1;
	private float spaceBetweenLines = 1;
	private int privateData;
	private TextureState loaded = TextureState.UNLOADED;
	/**
	 * Until setSize is called, getSize, getWidth and getHeight all report this default V2d.
	 */
	private V2d size = new V2d();

	public TextInfo(String text, int fontSize, int color, String font, TextAlign align, int backgroundColor,
			boolean vCentered, int borderColor) {
		this.text = text;
		this.fontSize = fontSize;
		this.color = color;
		this.font = font;
		this.align = align;
		this.backgroundColor = backgroundColor;
		this.vCentered = vCentered;
		this.borderColor = borderColor;
	}

	public String getText() {
		return text;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getColor() {
		return color;
	}

	public String getFont() {
		return font;
	}

	public TextAlign getAlign() {
		return align;
	}

	public void setAlign(TextAlign align) {
		this.align = align;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public boolean isVCentered() {
		return vCentered;
	}

	public void setVCentered(boolean vCentered) {
		this.vCentered = vCentered;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public float getTextScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getSpaceBetweenLines() {
		return spaceBetweenLines;
	}

	public void setSpaceBetweenLines(float spaceBetweenLines) {
		this.spaceBetweenLines = spaceBetweenLines;
	}

	/**
	 * This is not an override, because Texture declares only the getter. Code that stores the GL
	 * name must therefore hold a TextInfo.
	 */
	public void setPrivateData(int privateData) {
		this.privateData = privateData;
	}

	@Override
	public int getPrivateData() {
		return privateData;
	}

	@Override
	public TextureState isLoaded() {
		return loaded;
	}

	@Override
	public void setLoaded(TextureState loaded) {
		this.loaded = loaded;
	}

	/**
	 * Stores a new V2d instead of changing the old one, so this method never alters a size that
	 * getSize returned earlier.
	 */
	public void setSize(int width, int height) {
		size = new V2d(width, height);
	}

	@Override
	public V2d getSize() {
		return size;
	}

	/**
	 * Width and height are read from size, so only setSize changes them.
	 */
	@Override
	public int getWidth() {
		return size.getX();
	}

	@Override
	public int getHeight() {
		return size.getY();
	}
}
