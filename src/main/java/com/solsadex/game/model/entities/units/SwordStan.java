/*
 * Enemy sword unit that picks its sprite frames from its state and facing. getTextureInfo narrows
 * the given state to UnitStateDefinitions, writes a pack, index and count into the shared
 * textureInfo, and returns that same object. Three packs hold the frames, and the constructor sets
 * the attack sound.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class SwordStan extends EnemyUnit {

	private SpecificPack mainPack = SpecificPack.SWORD_STAN1;
	private SpecificPack walkPack = SpecificPack.SWORD_STAN2;
	private SpecificPack deathPack = SpecificPack.SWORD_STAN3;
	
	public SwordStan(GameContext ctx) {
		super(ctx);
		this.attackSound = SoundDefinitions.SWORD2;
		
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState newState) {
		UnitStateDefinitions state = UnitStateDefinitions.class.cast(newState);
		switch (state) {
		case STOP:
			textureInfo.setTexture(mainPack, getDirection().getDirectionId(), 1);
			break;
		case ATTACK:
			// Each direction's block starts 13 further on from 8, so direction id 2 gives index 34
			// with 13 frames.
			textureInfo.setTexture(mainPack, 8 + getDirection().getDirectionId()*13, 13);
			break;
		case WALK:
			// Only N, E, S and W have walk frames; any other facing leaves textureInfo as it was
			// last set.
			switch (getDirection()) {
			case N:
				textureInfo.setTexture(mainPack, 112, 8);
				break;
			case E:
				textureInfo.setTexture(mainPack, 120, 8);
				break;
			case S:
				textureInfo.setTexture(walkPack, 0, 8);
				break;
			case W:
				textureInfo.setTexture(walkPack, 8, 8);
				break;
			default:
				break;
			}
			break;
		case DEATH:
			textureInfo.setTexture(deathPack, getDirection().getDirectionId()*9, 9);
			break;

		default:
			break;
		}
		return textureInfo;
	}
}
