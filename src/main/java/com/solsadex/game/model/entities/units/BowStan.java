/*
 * Enemy archer with the bow attack sound whose textures come from three sprite packs, using
 * 11-frame attacks, 9-frame walks and 8-frame deaths per facing.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class BowStan extends EnemyUnit {

	private SpecificPack pack1 = SpecificPack.BOW_STAN1;
	private SpecificPack pack2 = SpecificPack.BOW_STAN2;
	private SpecificPack pack3 = SpecificPack.BOW_STAN3;

	public BowStan(GameContext ctx) {
		super(ctx);
		attackSound = SoundDefinitions.BOW;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		switch ((UnitStateDefinitions) state) {
			case STOP:
				textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
				break;
			case ATTACK:
				// Direction id 1 attacks from 8 + 11 = 19, and the attack blocks end at 96, where
				// walking begins.
				textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * 11, 11);
				break;
			case WALK:
				switch (getDirection()) {
				case N:
					// N, E and S walk in consecutive 9-frame runs at 96, 105 and 114. W continues
					// at the start of pack2, and other facings keep the previous texture.
					textureInfo.setTexture(pack1, 96, 9);
					break;
				case E:
					textureInfo.setTexture(pack1, 105, 9);
					break;
				case S:
					textureInfo.setTexture(pack1, 114, 9);
					break;
				case W:
					textureInfo.setTexture(pack2, 0, 9);
					break;
				default:
					break;
				}
				break;
			case DEATH:
				textureInfo.setTexture(pack3, getDirection().getDirectionId() * 8, 8);
				break;
			default:
				break;

		}

		return textureInfo;
	}

}
