/*
 * Chooses the animation frames for the player's green swordsman. State and facing select a pack
 * and frame range, which are written into the inherited textureInfo before it is returned.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class GreenSwordman extends MyUnit {

	private SpecificPack pack1 = SpecificPack.GREEN_SWORDMAN1;
	private SpecificPack pack2 = SpecificPack.GREEN_SWORDMAN2;

	public GreenSwordman(GameContext ctx) {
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
			textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * 9, 9);
			break;
		case WALK:
			// Integer division pairs adjacent ids, so ids 4 and 5 both start at 80 + 2 * 8 = 96.
			textureInfo.setTexture(pack1, 80 + getDirection().getDirectionId() / 2 * 8, 8);
			break;
		case DEATH:
			switch (getDirection()) {
			case N:
				textureInfo.setTexture(pack1, 112, 8);
				break;
			default:
				// Facings other than N index pack2 counting from id 1, so id 1 starts at 0 and id
				// 2 at 9.
				textureInfo.setTexture(pack2, (getDirection().getDirectionId() - 1) * 9, 9);
				break;
			}
			break;
		default:
			break;
		}
		return textureInfo;
	}

}
