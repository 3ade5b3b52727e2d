/*
 * Own ship unit whose only valid terrain is water, with a size of V2d.V1 and a longer frame time
 * for its death animation. getTextureInfo fills and returns the shared textureInfo, using one
 * frame per facing for the walk, attack and stop states.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class WhiteGaleon extends MyUnit {

	private Pack mainPack = SpecificPack.WHITE_GALEON1;
	
	public WhiteGaleon(GameContext ctx) {
		super(ctx);
		this.attackSound = SoundDefinitions.SHOT1;
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState newState) {
		UnitStateDefinitions state = UnitStateDefinitions.class.cast(newState);
		switch (state) {
		case DEATH:
			// Integer division pairs the facings: ids 0 and 1 both start at 8, and ids 2 and 3
			// both start at 13, each with 5 frames.
			textureInfo.setTexture(mainPack, 8+ (getDirection().getDirectionId()/2 * 5), 5);
			break;
		case WALK:
		case ATTACK:
		case STOP:
			textureInfo.setTexture(mainPack, getDirection().getDirectionId(), 1);
			break;
		default:
			break;
		}
		return textureInfo;
	}

	public V2d getSize() {
		return V2d.V1;
	}
	
	@Override
	public byte getValidTerrain() {
		return TerrainTypeDefinitions.WATER.getId();
	}
	
	@Override
	public int getAnimationFrameLength(UnitState state) {
		if (state == UnitStateDefinitions.DEATH) {
			// Death frames last 600; every other state keeps the superclass length.
			return 600;
		}else {
			return super.getAnimationFrameLength(state);
		}
	}
}
