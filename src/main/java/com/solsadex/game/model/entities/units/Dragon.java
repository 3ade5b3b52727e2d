/*
 * Chooses the animation frames for an enemy dragon. State and facing select a pack and frame
 * range, which are written into the inherited textureInfo; that same object is returned on every
 * call.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextureInfo;

public class Dragon extends EnemyUnit {

	private SpecificPack pack1 = SpecificPack.DRAGON1;
	private SpecificPack pack2 = SpecificPack.DRAGON2;

	public Dragon(GameContext ctx) {
		super(ctx);
		attackSound = SoundDefinitions.MONSTER2;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		switch ((UnitStateDefinitions) state) {
		case STOP:
			textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
			break;
		case ATTACK:
			// Attack runs are 9 frames per direction after offset 8, so id 3 starts at 8 + 27 =
			// 35.
			textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * 9, 9);
			break;
		case WALK:
			// Integer division pairs adjacent ids, so ids 2 and 3 share the walk run starting at
			// 87.
			textureInfo.setTexture(pack1, 80 + getDirection().getDirectionId() / 2 * 7, 7);
			break;
		case DEATH:
			// Ids below E's id use pack1 from 108 in 6-frame runs. At or above it, only W and NW
			// set a texture, and other facings leave textureInfo unchanged.
			if (getDirection().getDirectionId() < Direction.E.getDirectionId())
				textureInfo.setTexture(pack1, 108 + getDirection().getDirectionId() * 6, 6);
			else
				switch (getDirection()) {
				case W:
					textureInfo.setTexture(pack2, 0, 6);
					break;
				case NW:
					textureInfo.setTexture(pack2, 6, 6);
					break;
				}
			break;
		default:
			break;
		}
		return textureInfo;
	}
}
