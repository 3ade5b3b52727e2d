/*
 * Chooses the animation frames for the player's king and flags it as a unit that must survive.
 * getTextureInfo writes the pack and frame range for the state and facing into the inherited
 * textureInfo and returns it.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class King extends MyUnit {

	private SpecificPack pack1 = SpecificPack.KING1;
	private SpecificPack pack2 = SpecificPack.KING2;
	private SpecificPack pack3 = SpecificPack.KING3;

	public King(GameContext ctx) {
		super(ctx);
		attackSound = SoundDefinitions.SWORD1;
	}

	@Override
	public boolean needToSurvive() {
		// Returns true for every King, whatever its state.
		return true;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		switch ((UnitStateDefinitions) state) {
		case STOP:
			textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
			break;
		case ATTACK:
			// Eleven frames per direction after offset 8, so id 1 starts at 19.
			textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * 11, 11);
			break;
		case WALK:
			// All four cardinal walk runs sit in pack1; diagonal facings leave textureInfo
			// unchanged.
			switch (getDirection()) {
			case N:
				textureInfo.setTexture(pack1, 96, 8);
				break;
			case E:
				textureInfo.setTexture(pack1, 104, 8);
				break;
			case S:
				textureInfo.setTexture(pack1, 112, 8);
				break;
			case W:
				textureInfo.setTexture(pack1, 120, 8);
				break;
			default:
				break;
			}
			break;
		case DEATH:
			switch (getDirection()) {
			// SE alone uses pack3; the other facings use pack2 in 9-frame runs, so id 2 starts at
			// 18.
			case SE:
				textureInfo.setTexture(pack3, 0, 9);
				break;
			default:
				textureInfo.setTexture(pack2, getDirection().getDirectionId() * 9, 9);
				break;
			}

			break;
		default:
			break;
		}
		return textureInfo;
	}

}
