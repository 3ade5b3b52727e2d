/*
 * Chooses the animation frames for an enemy dark dwarf. getTextureInfo maps the unit state and
 * facing to a pack and a frame range, writes them into the inherited textureInfo object and
 * returns that same object. The constructor sets the sword attack sound.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class DarkDwarf extends EnemyUnit {

	private SpecificPack pack1 = SpecificPack.DARK_DWARF1;
	private SpecificPack pack2 = SpecificPack.DARK_DWARF2;
	private SpecificPack pack3 = SpecificPack.DARK_DWARF3;
	private SpecificPack pack4 = SpecificPack.DARK_DWARF4;

	public DarkDwarf(GameContext ctx) {
		super(ctx);
		attackSound = SoundDefinitions.SWORD1;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		// The cast throws ClassCastException for a state that is not a UnitStateDefinitions;
		// states without a case return textureInfo unchanged.
		switch ((UnitStateDefinitions) state) {
		case STOP:
			textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
			break;
		case ATTACK:
			// Each direction gets its own 11-frame run in pack3, so id 2 starts at 22.
			textureInfo.setTexture(pack3, getDirection().getDirectionId() * 11, 11);
			break;
		case WALK:
			// Only the four cardinal facings set a walk texture; diagonals keep whatever
			// textureInfo held before.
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
			switch (getDirection()) {
			case N:
			case E:
			case NE:
			case SE:
				textureInfo.setTexture(pack3, 88 + getDirection().getDirectionId() * 11, 11);
				break;
			default:
				// Subtracting 4 restarts the pack4 runs at 0, so id 4 starts at 0 and id 5 at 11.
				textureInfo.setTexture(pack4, (getDirection().getDirectionId() - 4) * 11, 11);
				break;
			}
			break;
		default:
			break;
		}
		return textureInfo;
	}

}
