/*
 * Chooses the animation frames for an enemy sword skeleton. State and facing select a pack and
 * frame range, which are written into the inherited textureInfo before it is returned.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class SwordSkeleton extends EnemyUnit {

	private SpecificPack pack1 = SpecificPack.SWORD_SKEL1;
	private SpecificPack pack2 = SpecificPack.SWORD_SKEL2;

	public SwordSkeleton(GameContext ctx) {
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
			// Ten frames per direction after offset 8, so id 3 starts at 38.
			textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * 10, 10);
			break;
		case WALK:
			// Integer division pairs adjacent ids, so ids 2 and 3 both start at 88 + 9 = 97.
			textureInfo.setTexture(pack1, 88 + getDirection().getDirectionId() / 2 * 9, 9);
			break;
		case DEATH:
			// Death runs are 8 frames per direction in pack2, so id 2 starts at 16.
			textureInfo.setTexture(pack2, getDirection().getDirectionId() * 8, 8);
			break;
		default:
			break;
		}
		return textureInfo;
	}

}
