/*
 * Fires a projectile from one entity at another. The constructor aims a sprite at the target,
 * picks its texture and sound, and hands the movement to a PositionModifier. onEvent settles the
 * hit when an event of type 11 arrives. A magic missile slows the target, and any other missile
 * deals damage and can credit a kill to the shooter.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.Category;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.PositionModifier;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class Missile extends Playable {
	private PlayableEntity entity;
	private PlayableEntity enemy;
	private int damage;
	private int type;
	/**
	 * Target point in sprite coordinates, shifted toward the centre of a wide enemy: a 3-tile-wide
	 * enemy shifts it by (3-1)*TILE_SIZE/2, one tile.
	 */
	private V2d destination;

	public Missile(GameContext ctx, PlayableEntity entity,
			PlayableEntity enemy, Pack missilePack, int missileType, int time,
			int damage) {
		super(ctx);
		this.entity = entity;
		this.enemy = enemy;
		this.damage = damage;
		// Stored before the arrow branch overwrites missileType, so onEvent tests the type the
		// caller passed, not the texture index.
		type = missileType;
		// Without a shooter sprite, no sprite, sound or movement is set up.
		if (entity.getSpriteModel() != null) {
			V2d pos = entity.getSpriteModel().getPosition();
			destination = SpriteModel.toSpriteModelPosition(enemy.getPosition());
			destination.add((enemy.getSize().getX()-1)*GS.TILE_SIZE / 2);
			
			if (missilePack == SpecificPack.ARROW) {
				// arrow texture is picked by direction, 16 steps of 22.5 degrees
				int angel = (int) Math.round(Calculator.calcAngel(pos, destination)/22.5);
				// An angle near 360 degrees wraps to texture 0: 355/22.5 = 15.8, which rounds to
				// 16.
				if (angel == 16)
					angel = 0;
				missileType = angel;
				ctx.getEffectsManager().playSound(SoundDefinitions.BOW);

			} else {
				if (missileType == Category.MAGIC_MISSLE1) {
					ctx.getEffectsManager().playSound(RandomGenerator.nextBoolean() ? SoundDefinitions.MAGIC : SoundDefinitions.MAGIC);
				} else {
					ctx.getEffectsManager().playSound( RandomGenerator.nextBoolean() ? SoundDefinitions.SHOT1 : SoundDefinitions.SHOT2);
				}
			}
			spriteModel = new SpriteModel(new TextureInfo(missilePack, missileType),
					new V2d(pos));
			ctx.getLayerManager().getForegroundLayer().addPlayable(this);
			spriteModel.setPositionModifier(new PositionModifier(ctx, destination,
					time, this));
		}
	}

	@Override
	public boolean onEvent(Event event) {
		if (event.getEventType() == 11) {
			ctx.getLayerManager().getForegroundLayer().remove(this);
			if (enemy.getLife() > 0) {
				// An immovable target is always hit; a moving one only if it is still within 32
				// units of where the missile landed.
				if (!enemy.getType().isMovable()
						|| Calculator.calcDistance(enemy.getSpriteModel()
								.getPosition(), spriteModel.getPosition()) < 32.0) {
					if (type == Category.MAGIC_MISSLE1) {
						// Speed drops by one per hit but not below 1, and frequency rises by 400
						// while under 5000, so it can reach 5399.
						if (enemy.getFactor(SpecificFactors.SPEED) > 1) {
							enemy.changeFactor(SpecificFactors.SPEED, -1);
						}
						if (enemy.getFactor(FactorType.FREQUENCY) < 5000) {
							enemy.changeFactor(FactorType.FREQUENCY, 400);
						}
					} else {
						enemy.decreaseLife(damage);
						// The kill is credited only when this hit ended the target and the shooter
						// is still alive.
						if (enemy.getLife() <= 0 && entity.getLife() > 0)
							entity.killed(enemy);
					}
				}

			}
			return true;
		}
		return false;
	}

}
