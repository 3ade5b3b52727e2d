/*
 * Player axe unit with the sword attack sound. getTextureInfo picks one of four sprite packs, a
 * start offset and a frame count from the unit state and facing, and returns the updated inherited
 * textureInfo.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class AxeVlad extends MyUnit {

	private SpecificPack pack1 = SpecificPack.AXE_VLAD1;
	private SpecificPack pack2 = SpecificPack.AXE_VLAD2;
	private SpecificPack pack3 = SpecificPack.AXE_VLAD3;
	private SpecificPack pack4 = SpecificPack.AXE_VLAD4;

	public AxeVlad(GameContext ctx) {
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
			// Attack frames are split across two packs: N, NE and E index pack3 by direction id,
			// while every other facing indexes pack4 counting from id 3, so id 5 starts at (5 - 3)
			// * 12 = 24.
			switch (getDirection()) {
			case N:
			case NE:
			case E:
				textureInfo.setTexture(pack3, getDirection().getDirectionId() * 12, 12);
				break;
			default:
				textureInfo.setTexture(pack4, (getDirection().getDirectionId() - 3) * 12, 12);
				break;
			}
			break;
		case WALK:
			switch (getDirection()) {
			case N:
				textureInfo.setTexture(pack1, 8, 8);
				break;
			case E:
				textureInfo.setTexture(pack1, 16, 8);
				break;
			case S:
				textureInfo.setTexture(pack1, 24, 8);
				break;
			case W:
				textureInfo.setTexture(pack2, 0, 8);
				break;
			default:
				break;
			}
			break;
		case DEATH:
			// Death frames start at 60 in pack4, which is five 12-frame blocks in, and take eight
			// frames per direction.
			textureInfo.setTexture(pack4, 60 + getDirection().getDirectionId() * 8, 8);

			break;
		default:
			break;

		}

		return textureInfo;
	}

}
