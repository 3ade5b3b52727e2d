/*
 * Enemy skeleton archer with the bow attack sound. It maps state and facing to a frame range
 * across three sprite packs, with the attack, walk and death frame counts held in fields.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class BowSkeleton extends EnemyUnit {

	private SpecificPack pack1 = SpecificPack.BOW_SKEL1;
	private SpecificPack pack2 = SpecificPack.BOW_SKEL2;
	private SpecificPack pack3 = SpecificPack.BOW_SKEL3;

	/**
	 * Each length is used both as the frame count and as the per-direction stride. The walk
	 * offsets 112 and 120 below are literals, 8 + 8 * 13 and 8 more, and do not move when
	 * attackAnimationLength changes.
	 */
	int attackAnimationLength = 13;
	int walkAnimationLength = 8;
	int deathAnimationLength = 8;

	public BowSkeleton(GameContext ctx) {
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
				textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * attackAnimationLength, attackAnimationLength);
				break;
			case WALK:
				switch (getDirection()) {
				case N:
					textureInfo.setTexture(pack1, 112, walkAnimationLength);
					break;
				case E:
					textureInfo.setTexture(pack1, 120, walkAnimationLength);
					break;
				case S:
					textureInfo.setTexture(pack2, 0, walkAnimationLength);
					break;
				case W:
					textureInfo.setTexture(pack2, 8, walkAnimationLength);
					break;
				default:
					break;
				}
				break;
			case DEATH:
				// The death stride is 8, so direction id 3 starts at 24 in pack3.
				textureInfo.setTexture(pack3, getDirection().getDirectionId() * deathAnimationLength, deathAnimationLength);
				break;
			default:
				break;

		}

		return textureInfo;
	}

}
