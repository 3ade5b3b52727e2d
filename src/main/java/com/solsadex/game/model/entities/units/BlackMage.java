/*
 * Enemy mage that attacks player units and also heals hurt units of its own side. findEnemy and
 * findSurroundingEnemies pick a target from the shared type list. makeDamage heals the target when
 * its type is ENEMY_UNIT and otherwise fires a magic missile, and getTextureInfo shows a separate
 * healing animation in that case. Selecting a single hurt ally while the mage is selected sends
 * the mage to it.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.Category;
import com.solsadex.game.GameContext;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.Missile;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class BlackMage extends EnemyUnit {

	private final Pack pack1 = SpecificPack.BLACK_MAGE1;
	private final Pack pack2 = SpecificPack.BLACK_MAGE2;
	private final Pack pack3 = SpecificPack.BLACK_MAGE3;
	private final Pack pack4 = SpecificPack.BLACK_MAGE4;

	/**
	 * Shared by every instance and returned as is by getEnemyType, so adding to it changes
	 * targeting for all mages.
	 */
	private static ArrayList<EntityType> enemyTypes = new ArrayList<>();
	static {
		enemyTypes.add(EntityTypeDefinitions.ENEMY_UNIT);
		enemyTypes.add(EntityTypeDefinitions.UNIT);
	}

	public BlackMage(GameContext ctx) {
		super(ctx);
		attackSound = SoundDefinitions.MAGIC;
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		// REPAIR_COUNT is appended so the factor holding the heal amount is available alongside
		// the inherited ones.
		ArrayList<FactorType> availableFactors = super.getAvailableFactors();
		availableFactors.add(SpecificFactors.REPAIR_COUNT);
		return availableFactors;
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		switch ((UnitStateDefinitions) state) {
			case STOP:
				textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
				break;
			case ATTACK:
				// Healing reuses the ATTACK state but draws from pack4, with 13 frames per facing
				// starting at 0.
				if (isHealing()) {
					textureInfo.setTexture(pack4, getDirection().getDirectionId() * 13, 13);
				} else {
					textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * 13, 13);
				}
				break;
			case WALK:
				switch (getDirection()) {
				case N:
					textureInfo.setTexture(pack1, 112, 8);
					break;
				case E:
					textureInfo.setTexture(pack1, 120, 8);
					break;
				case S:
					textureInfo.setTexture(pack2, 0, 8);
					break;
				case W:
					textureInfo.setTexture(pack2, 8, 8);
					break;
				default:
					break;
				}
				break;
			case DEATH:
				textureInfo.setTexture(pack3, getDirection().getDirectionId() * 9, 9);
				break;
			default:
				break;

		}

		return textureInfo;
	}

	private boolean isHealing() {
		// The current target decides the mode: an ENEMY_UNIT target is an ally to heal.
		return enemy.getType() == EntityTypeDefinitions.ENEMY_UNIT;
	}

	@Override
	protected void makeDamage() {
		if (isHealing()) {
			if (state == UnitStateDefinitions.ATTACK) {
				int lifeMax = enemy.getFactor(FactorType.MAX_LIFE);
				int repairCount = getFactor(SpecificFactors.REPAIR_COUNT);
				int lifeCurrent = enemy.getLife();
				// Heals by REPAIR_COUNT, capped at MAX_LIFE: life 40 with repair 15 gives 55,
				// which a max of 50 clamps to 50.
				int lifeAfterRepair = lifeCurrent + repairCount;

				if (lifeAfterRepair > lifeMax)
					lifeAfterRepair = lifeMax;

				enemy.setLife(lifeAfterRepair);

				// Clearing the target once it is at full life stops further heals on it.
				if (enemy.getLife() == lifeMax)
					enemy = null;

			}
		} else {
			((AnimationModifier) spriteModel.getAnimationModifier()).setLoop(false);
			((AnimationModifier) spriteModel.getAnimationModifier()).reset();
			// The animation is made non-looping and restarted before the missile is created, and
			// 15 and the DAMAGE factor are passed to the Missile constructor.
			new Missile(ctx, this, enemy, SpecificPack.MISSILES, Category.MAGIC_MISSLE1, 15, getFactor(FactorType.DAMAGE));
			ctx.getEffectsManager().playSound(attackSound);
		}
	}

	@Override
	protected PlayableEntity findEnemy() {
		ArrayList<Entity> entities = ctx.getEntityManager().getEntities(getEnemyType());

		// Entities are scanned in list order and the first match wins: any UNIT in find range, or
		// an ENEMY_UNIT only while it is below MAX_LIFE. Returns null when none match.
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = entities.get(i);
			if (Calculator.inFindRange(this, entity)) {
				if (entity.getType() == EntityTypeDefinitions.UNIT) {
					return (PlayableEntity) entity;
				} else if (entity.getType() == EntityTypeDefinitions.ENEMY_UNIT) {
					if (entity.getLife() < entity.getFactor(FactorType.MAX_LIFE))
						return (PlayableEntity) entity;
				}
			}
		}

		return null;
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> entities) {
		if (isSelected()) {
			// A single clicked ally that is hurt becomes the heal target, and the early return
			// skips the selector update, so this mage is not deselected.
			if (!entities.contains(this) && entities.size() == 1) {
				PlayableEntity entity = (PlayableEntity) entities.get(0);
				if (entity.getType() == EntityTypeDefinitions.ENEMY_UNIT) {
					if (entity.getLife() < entity.getFactor(FactorType.MAX_LIFE)) {
						goToEnemy(entity);
						return;
					}
				}
			}
		}

		// Otherwise the selector follows whether this mage is in the new selection.
		if (entities.contains(this)) {
			addSelector();
		} else {
			removeSelector();
		}
	}

	@Override
	protected PlayableEntity findSurroundingEnemies() {
		PlayableEntity entity = super.findSurroundingEnemies();
		if (entity != null) {
			// allied units at full life need no healing
			if (entity.getType() == EntityTypeDefinitions.ENEMY_UNIT) {
				if (entity.getLife() == entity.getFactor(FactorType.MAX_LIFE)) {
					return null;
				}
			}
		}

		return entity;
	}
}
