/*
 * A Button built from a pack and a texture number, not shiftable, with relative positioning
 * switched on so that a parent Icon forwards clicks to it in its own coordinates.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Button whose position is relative to the parent
 *
 */
public class RButton extends Button {

	public RButton(GameContext ctx, Pack pack, int textureNumber, V2d position) {
		super(ctx, new TextureInfo(pack, textureNumber), position, false);
		spriteModel.setContainsRelativePositioning(true);
	}
	
}
