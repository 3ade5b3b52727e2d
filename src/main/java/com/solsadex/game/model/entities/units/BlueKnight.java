/*
 * Player knight with the sword attack sound. For each state and facing it chooses a pack, start
 * offset and frame count across three sprite packs and returns the inherited textureInfo.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class BlueKnight extends MyUnit {

	private SpecificPack pack1 = SpecificPack.BLUE_KNIGHT1;
	private SpecificPack pack2 = SpecificPack.BLUE_KNIGHT2;
	private SpecificPack pack3 = SpecificPack.BLUE_KNIGHT3;

	public BlueKnight(GameContext ctx) {
		super(ctx);
		attackSound = SoundDefinitions.SWORD1;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		switch ((UnitStateDefinitions) state) {
			case STOP:
				textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
				break;
			case ATTACK:
				// Attack blocks are 13 frames long after offset 8, so direction id 4 starts at 8 +
				// 52 = 60.
				textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * 13, 13);
				break;
			case WALK:
				// Walking N and E use pack1 at 112 and 120, just past the attack blocks. Facings
				// other than N, E, S and W keep the previous texture.
				switch (getDirection()) {
				case N:
					textureInfo.setTexture(pack1, 112, 8);
					break;
				case E:
					textureInfo.setTexture(pack1, 120, 8);
					break;
				case S:
					textureInfo.setTexture(pack2, 0, 8);
					break;
				case W:
					textureInfo.setTexture(pack2, 8, 8);
					break;
				default:
					break;
				}
				break;
			case DEATH:
				textureInfo.setTexture(pack3, getDirection().getDirectionId() * 9, 9);
				break;
			default:
				break;

		}

		return textureInfo;
	}

}
