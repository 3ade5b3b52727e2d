/*
 * Drives an enemy worker that mines gold and repairs or completes its side's buildings instead of
 * fighting. It reuses the inherited attack loop: stop picks a target, enemyInRangeAndAlive decides
 * whether work continues, and makeDamage does one step of mining or repair. A static list shared
 * by all workmen claims damaged buildings so that two workmen do not pick the same one. That list
 * must be emptied through releaseRepairingBuildings between engine calls.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.AIHelper;
import com.solsadex.game.GameContext;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class EnemyWorkman extends EnemyUnit {

	/**
	 * Starts empty; getEnemyType hands this one shared list to every instance.
	 */
	private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();

	// remember, that will be cleared on engine calls
	private static ArrayList<Entity> repairingBuildings = new ArrayList<Entity>();

	/**
	 * Shared by all instances and filled once, when the class loads.
	 */
	private static ArrayList<EntitySubType> entitySubType = new ArrayList<EntitySubType>();
	static {
		entitySubType.add(EntitySubTypeDefinitions.WORKMAN);
	}

	private Pack pack1 = SpecificPack.ENEMY_WORKMAN1;

	/**
	 * Set when a gold mine is hit and cleared only on delivery in stop; while it is set, walking
	 * uses the carrying frames.
	 */
	private boolean carryGold = false;

	public EnemyWorkman(GameContext ctx) {
		super(ctx);
		attackSound = SoundDefinitions.SWORD1;
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> availableFactors = super.getAvailableFactors();
		// The damage factor is dropped; the repair and carry amounts read in makeDamage and stop
		// take its place.
		availableFactors.remove(FactorType.DAMAGE);
		availableFactors.add(SpecificFactors.REPAIR_COUNT);
		availableFactors.add(SpecificFactors.CARRY_COUNT);
		return availableFactors;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		switch ((UnitStateDefinitions) state) {
		case STOP:
			textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
			break;
		case ATTACK:
			textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * 9, 9);
			break;
		case WALK:
			// Carrying frames run 8 per id pair from 116, so id 5 gives 116 + 2 * 8 = 132.
			if (!carryGold)
				textureInfo.setTexture(pack1, 80 + getDirection().getDirectionId() / 2 * 9, 9);
			else
				textureInfo.setTexture(pack1, 116 + getDirection().getDirectionId() / 2 * 8, 8);
			break;
		case DEATH:
			textureInfo.setTexture(pack1, 148 + getDirection().getDirectionId() * 5, 5);
			break;
		default:
			break;
		}
		return textureInfo;
	}

	/**
	 * Returns the first building that is alive, below MAX_LIFE and not already claimed. A building
	 * at full life or at 0 is skipped, and null means none qualifies.
	 */
	private PlayableEntity getBuildingForRepairOrBuild() {
		ArrayList<Entity> entities = ctx.getEntityManager().getEntities(EntityTypeDefinitions.ENEMY_BUILDING);
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = entities.get(i);
			if (entity.getLife() > 0 && entity.getLife() < entity.getFactor(FactorType.MAX_LIFE) && !repairingBuildings.contains(entity))
				return (PlayableEntity) entity;
		}
		return null;
	}

	@Override
	protected void stop() {
		// Gold is delivered before a new target is chosen, so a worker standing next to its
		// townhall empties its load first.
		if (carryGold) {
			PlayableEntity townhall = getTownhall();
			if (townhall != null && Calculator.inRange(this, townhall)) {
				ctx.getGameResources().changeResource(SpecificGameResource.ENEMY_GOLD, getFactor(SpecificFactors.CARRY_COUNT));
				carryGold = false;
			}
		}

		PlayableEntity buildingForRepairOrBuild = getBuildingForRepairOrBuild();
		if (buildingForRepairOrBuild != null) {
			Building building = (Building) buildingForRepairOrBuild;
			// A construction site is taken without a gold check, but a finished building only if
			// the stock covers its full repair. Claiming it keeps other workmen from choosing it.
			if (building.isUnderConstruction() || ctx.getResourceManager().getGameResources().getResource(SpecificGameResource.ENEMY_GOLD) >= building.getMoneyForFullRepair()) {
				goToEnemy(buildingForRepairOrBuild);
				addRepairingBuilding(buildingForRepairOrBuild);
				return;
			}
		}

		// only goldmine
		if (getTownhall() != null) {
			// Heads to a gold mine only when a townhall exists to deliver to; otherwise the base
			// stop behaviour runs.
			goToEnemy((PlayableEntity) AIHelper.getNearestGoldMine(ctx, EntityTypeDefinitions.ENEMY_BUILDING));
			doNext();
		} else
			super.stop();
	}

	private void addRepairingBuilding(Entity entity) {
		if (!repairingBuildings.contains(entity))
			repairingBuildings.add(entity);
	}

	@Override
	protected boolean enemyInRangeAndAlive() {
		// For its own building, "alive" means still damaged and in range, so repair ends once life
		// reaches MAX_LIFE.
		if (enemy != null && isMyBuilding(enemy))
			return enemy.getLife() > 0 && enemy.getLife() < enemy.getFactor(FactorType.MAX_LIFE) && Calculator.inRange(this, enemy);
		return super.enemyInRangeAndAlive();
	}

	/**
	 * A gold mine hit loads gold and retargets the townhall, or drops the target if there is none.
	 * For its own building, the nested if and its else both belong to that branch. A target of any
	 * other type is left untouched.
	 */
	@Override
	protected void makeDamage() {
		if (isGoldMine(enemy)) {
			carryGold = true;
			PlayableEntity townhall = getTownhall();
			if (townhall != null)
				goToEnemy(townhall);
			else
				enemy = null;
		} else if (isMyBuilding(enemy))
			if (!((Building) enemy).isUnderConstruction() && ctx.getResourceManager().getGameResources().getResource(SpecificGameResource.ENEMY_GOLD) < ((Building) enemy).getMoneyForRepair(getFactor(SpecificFactors.REPAIR_COUNT))) {
				// Gold is short for even one repair step, so the claim is released for other
				// workmen and the target dropped.
				repairingBuildings.remove(enemy);
				enemy = null;
			} else {
				int repair = ((Building) enemy).repair(getFactor(SpecificFactors.REPAIR_COUNT));
				ctx.getResourceManager().getGameResources().changeResource(SpecificGameResource.ENEMY_GOLD, -repair);
			}
	}

	private PlayableEntity getTownhall() {
		return (PlayableEntity) AIHelper.getFirstEntity(ctx, EntityTypeDefinitions.ENEMY_BUILDING, EntitySubTypeDefinitions.MAIN);
	}

	private boolean isGoldMine(Entity entity) {
		return entity.getType() == EntityTypeDefinitions.GOLD_MINE;
	}

	private boolean isMyBuilding(Entity entity) {
		return entity.getType() == EntityTypeDefinitions.ENEMY_BUILDING;
	}

	@Override
	protected PlayableEntity findSurroundingEnemies() {
		return enemy; // not search other enemies
	}

	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return entitySubType;
	}

	@Override
	public void onDeath() {
		// Base death handling runs first, then the current target's claim is removed; remove
		// leaves the list unchanged if the target was never claimed.
		super.onDeath();
		repairingBuildings.remove(enemy); // hack - u can die not only on "stop"
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}

	// needed on every engine call, because all enemy workmen
	// fill the "repairing buildings" list
	public static void releaseRepairingBuildings() {
		repairingBuildings.clear();
	}

}
