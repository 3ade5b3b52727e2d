package com.solsadex.game.view.texture;

/**
 * Selects frames of a pack: the first frame and the number of frames of the animation.
 */
public class TextureInfo {

	private Pack pack;
	private int position;
	private int length = 1;

	public TextureInfo() {
	}

	public TextureInfo(Pack pack, int position) {
		setTexture(pack, position);
	}

	public TextureInfo(Pack pack, int position, int length) {
		setTexture(pack, position, length);
	}

	public void setTexture(Pack pack, int position) {
		setTexture(pack, position, 1);
	}

	public void setTexture(Pack pack, int position, int length) {
		this.pack = pack;
		this.position = position;
		this.length = length;
	}

	public Pack getPack() {
		return pack;
	}

	public int getPosition() {
		return position;
	}

	public int getLength() {
		return length;
	}
}
