/*
 * Shows a life value as one of the frames 0 to MAX_LEVEL of the GamePack.LIFE texture, scaled by
 * maxLife.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.GamePack;
import com.solsadex.game.view.texture.TextureInfo;

public class LifeBar extends Playable {

	public static final int MAX_LEVEL = 7;
	private int maxLife;
	private int life;

	public LifeBar(GameContext ctx, int maxLife) {
		super(ctx);
		this.maxLife = maxLife;
		this.life = maxLife;
		spriteModel = new SpriteModel(new TextureInfo(GamePack.LIFE, 0), V2d.V0, true);
		setLife(maxLife);
	}

	public void setLife(int life) {
		// A negative life or a non-positive maxLife is ignored, so the previous life and frame
		// stay and the division below never divides by zero.
		if (life >= 0 && maxLife > 0) {
			this.life = life;
			// With maxLife 10, life 3 gives round(2.1) = 2 and life 10 gives 7; a life above
			// maxLife is capped at 7.
			int textureNumber = Math.round((float) MAX_LEVEL * life / maxLife);
			if(textureNumber > MAX_LEVEL) {
				textureNumber = MAX_LEVEL;
			}
			spriteModel.setTextureNumber(textureNumber);
		}
	}

	public void setMaxLife(int maxLife) {
		// The frame is not refreshed here; the new maximum takes effect on the next setLife.
		this.maxLife = maxLife;
	}

	public void setPosition(V2d position) {
		spriteModel.setPosition(position);
	}

	public int getLife() {
		return life;
	}

}
