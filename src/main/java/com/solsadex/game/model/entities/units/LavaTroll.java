/*
 * Chooses the animation frames for an enemy lava troll. State and facing select a pack and frame
 * range, which are written into the inherited textureInfo before it is returned. The constructor
 * sets the attack sound.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class LavaTroll extends EnemyUnit {

	private SpecificPack pack1 = SpecificPack.LAVA_TROLL1;
	private SpecificPack pack2 = SpecificPack.LAVA_TROLL2;
	private SpecificPack pack3 = SpecificPack.LAVA_TROLL3;

	public LavaTroll(GameContext ctx) {
		super(ctx);
		attackSound = SoundDefinitions.MONSTER1;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		switch ((UnitStateDefinitions) state) {
		case STOP:
			textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
			break;
		case ATTACK:
			// Thirteen frames per direction after offset 8, so id 3 starts at 47.
			textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * 13, 13);
			break;
		case WALK:
			// Only cardinal facings set a walk texture; diagonal facings leave textureInfo
			// unchanged.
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
			// Death runs are 8 frames per direction in pack3, so id 3 starts at 24.
			textureInfo.setTexture(pack3, getDirection().getDirectionId() * 8, 8);
			break;
		default:
			break;
		}
		return textureInfo;
	}

}
