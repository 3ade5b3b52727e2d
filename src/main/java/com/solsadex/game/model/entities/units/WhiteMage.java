/*
 * Own spellcaster that either heals damaged friendly units or fires magic missiles at enemy units,
 * deciding by the type of its current target in enemy. findEnemy, findSurroundingEnemies and
 * onEntitySelected choose or filter targets. makeDamage then acts on the target on each attack,
 * and getTextureInfo shows the healing animation when the target is friendly. The REPAIR_COUNT
 * factor sets how much life one heal restores.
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
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.Missile;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class WhiteMage extends MyUnit {
	/**
	 * Shared by every mage and returned as it is by getEnemyType; it includes friendly UNIT, so
	 * damaged allies count as targets.
	 */
	private static ArrayList<EntityType> enemyTypes = new ArrayList<>();
	static {
		enemyTypes.add(EntityTypeDefinitions.ENEMY_UNIT);
		enemyTypes.add(EntityTypeDefinitions.UNIT);
	}
	
	private final Pack mainPack = SpecificPack.WHITE_MAGE1;
	private final Pack walkPack = SpecificPack.WHITE_MAGE2;
	private final Pack deathPack = SpecificPack.WHITE_MAGE3;
	private final Pack healPack = SpecificPack.WHITE_MAGE4;
	
	public WhiteMage(GameContext ctx) {
		super(ctx);
		this.attackSound = SoundDefinitions.MAGIC;
	}
	
	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> list = super.getAvailableFactors();
		list.add(SpecificFactors.REPAIR_COUNT);
		return list;
	}
	
	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState newState) {
		UnitStateDefinitions state = UnitStateDefinitions.class.cast(newState);
		switch (state) {
		case STOP:
			textureInfo.setTexture(mainPack, getDirection().getDirectionId(), 1);
			break;
		case ATTACK:
			if (isHealing()) {
				textureInfo.setTexture(healPack, getDirection().getDirectionId()*13, 13);
			}else {
				textureInfo.setTexture(mainPack, 8 + getDirection().getDirectionId()*13, 13);	
			}
			break;
		case WALK:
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

	private boolean isHealing() {
		// Precondition: enemy is non-null. A friendly UNIT target means healing, and any other
		// type means a missile attack.
		return enemy.getType() == EntityTypeDefinitions.UNIT;
	}
	
	@Override
	protected void makeDamage() {
		if (isHealing()) {
			// Heals only in the attack state. Example: life 80 plus REPAIR_COUNT 30 gives 110,
			// which is clamped to a MAX_LIFE of 100, and the target is then dropped.
			if (state == UnitStateDefinitions.ATTACK) {
				int maxLife = enemy.getFactor(FactorType.MAX_LIFE);
				int newLife = enemy.getLife() + getFactor(SpecificFactors.REPAIR_COUNT);
				if (newLife > maxLife) {
					newLife = maxLife;
				}
				enemy.setLife(newLife);
				if (enemy.getLife() == maxLife) {
					// Clearing the target once it is at full life stops further heals on it.
					enemy = null;
				}
			}
		} else {
			((AnimationModifier)spriteModel.getAnimationModifier()).setLoop(false);
			((AnimationModifier)spriteModel.getAnimationModifier()).reset();
			// Each attack on a non-friendly target launches one missile carrying the mage's
			// current DAMAGE factor and plays the magic sound.
			new Missile(ctx, this, enemy, SpecificPack.MISSILES, Category.MAGIC_MISSLE1, 15, getFactor(FactorType.DAMAGE));
			ctx.getEffectsManager().playSound(attackSound);
		}
	}
	
	@Override
	protected PlayableEntity findEnemy() {
		// Scans in entity-manager order and returns the first match: any enemy unit in range, or a
		// friendly unit in range that is below MAX_LIFE. Fully healed allies and the mage itself
		// are skipped, and null means none was found.
		ArrayList<Entity> entities = ctx.getEntityManager().getEntities(getEnemyType());
		for (int i =0; i<entities.size(); i++) {
			PlayableEntity entity = (PlayableEntity)entities.get(i);
			boolean sel = entity!=this && Calculator.inRange(this, entity);
			if (sel) {
				if (entity.getType() == EntityTypeDefinitions.ENEMY_UNIT) {
					return entity;
				}
				if (entity.getType() == EntityTypeDefinitions.UNIT && entity.getLife() < entity.getFactor(FactorType.MAX_LIFE)) {
					return entity;
				}	
			}
		}
		return null;
	}
	
	@Override
	public void onEntitySelected(ArrayList<Entity> selectedEntities) {
		// When this mage is selected and a single other entity is selected, that is read as an
		// order: a damaged friendly unit is approached for healing, and the selector is left
		// untouched.
		if (isSelected() && !selectedEntities.contains(this) && selectedEntities.size() == 1) {
			//go to heal
			PlayableEntity selectedEntity = (PlayableEntity)selectedEntities.get(0);
			if (selectedEntity.getType() == EntityTypeDefinitions.UNIT && 
				selectedEntity.getLife() < selectedEntity.getFactor(FactorType.MAX_LIFE)) {
				goToEnemy(selectedEntity);
				return;
			}
		}
		if (selectedEntities.contains(this)) {
			addSelector();
		}else {
			removeSelector();
		}
		return;
	}

	@Override
	protected PlayableEntity findSurroundingEnemies() {
		PlayableEntity enemies = super.findSurroundingEnemies();
		// Friendly units already at MAX_LIFE are discarded, so the mage does not walk to allies
		// that need no healing.
		if (enemies != null 
			&& enemies.getType() == EntityTypeDefinitions.UNIT 
			&& enemies.getLife() == enemies.getFactor(FactorType.MAX_LIFE)) {
			return null;
		}
		return enemies;
	}
}
