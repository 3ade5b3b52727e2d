/*
 * Maps an integer id to the TextureInfo used to draw it.
 */
package com.solsadex.game;

import com.solsadex.game.view.texture.TextureInfo;

public interface EntityViewMaker {

	public TextureInfo getTexture(int id);
}
