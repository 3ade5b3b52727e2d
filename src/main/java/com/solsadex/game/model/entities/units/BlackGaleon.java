/*
 * Enemy ship that attacks with the shot sound, occupies a V2d.V1 size and is limited to water
 * terrain. Walking, attacking and stopping all show one still frame per facing, while death plays
 * a five-frame sequence with a fixed 600 frame length.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class BlackGaleon extends EnemyUnit {

	public BlackGaleon(GameContext ctx) {
		super(ctx);
		attackSound = SoundDefinitions.SHOT1;
	}

	private Pack pack1 = SpecificPack.BLACK_GALEON1;

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		switch ((UnitStateDefinitions) state) {
		case DEATH:
			// Integer division pairs direction ids, so ids 2 and 3 both start at 8 + 1 * 5 = 13.
			textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() / 2 * 5, 5);
			break;
		case WALK:
		case ATTACK:
		case STOP:
			textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
			break;
		default:
			break;

		}
		return textureInfo;
	}

	@Override
	public V2d getSize() {
		return V2d.V1;
	}

	@Override
	public byte getValidTerrain() {
		return TerrainTypeDefinitions.WATER.getId();
	}

	@Override
	public int getAnimationFrameLength(UnitState state) {
		// Other states keep the superclass frame length.
		if (state == UnitStateDefinitions.DEATH)
			return 600;
		return super.getAnimationFrameLength(state);
	}

}
