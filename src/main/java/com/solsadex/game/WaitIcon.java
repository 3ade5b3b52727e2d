package com.solsadex.game;

import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * "Please wait" sign: the clock turning through its 8 frames at a fixed screen position.
 */
public class WaitIcon extends Playable {

	public WaitIcon(GameContext ctx, V2d position) {
		super(ctx);
		spriteModel = new SpriteModel(new TextureInfo(SpecificPack.CLOCK, 0, SpecificGS.CLOCK_LENGTH), position);
		spriteModel.setShiftable(false);
		spriteModel.setAnimateModifier(new AnimationModifier(ctx, 125));
	}
}
