/*
 * Player siege unit with the bow attack sound that targets only enemy buildings and has a V2d.V1
 * size. It shows one still frame per facing except while attacking. On death it leaves a Flames
 * entity at its position, and makeDamage makes the animation non-looping and restarts it before
 * the inherited damage logic runs.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.Flames;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class Catapult extends MyUnit {

	/**
	 * Static and shared across all catapults, and getEnemyType returns this list itself.
	 */
	private static ArrayList<EntityType> enemyTypes = new ArrayList<>();
	static {
		enemyTypes.add(EntityTypeDefinitions.ENEMY_BUILDING);
	}
	private Pack pack1 = SpecificPack.CATAPULT;

	public Catapult(GameContext ctx) {
		super(ctx);
		attackSound = SoundDefinitions.BOW;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		switch ((UnitStateDefinitions) state) {
			case DEATH:
			case WALK:
			case STOP:
				textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
				break;
			case ATTACK:
				// Seven frames per facing after offset 8, so direction id 3 starts at 29.
				textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * 7, 7);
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
	protected void onDeath() {
		super.onDeath();
		// Added after super.onDeath, and the zero offset places the flames at the sprite position.
		playables.add(new Flames(ctx, V2d.add(spriteModel.getPosition(), new V2d(0, 0))));
	}

	@Override
	protected void makeDamage() {
		((AnimationModifier) spriteModel.getAnimationModifier()).setLoop(false);
		((AnimationModifier) spriteModel.getAnimationModifier()).reset();
		super.makeDamage();
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}
}
