/*
 * Enemy town hall that mirrors the player's Castle but has no gold upgrade. It sets EnemyTower's
 * presentation fields with the ENEMY_TOWNHALLS pack and appends three trained-unit/training-time
 * pairs to the inherited factors. It reports the MAIN, TOWER and BARRACKS roles.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EnemyTower;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class EnemyCastle extends EnemyTower {
	/**
	 * Static and returned as is by getEntitySubType, so every EnemyCastle reports the same list
	 * object.
	 */
	private static ArrayList<EntitySubType> buildingType = new ArrayList<EntitySubType>();
	
	static {
		buildingType.add(EntitySubTypeDefinitions.MAIN);
		buildingType.add(EntitySubTypeDefinitions.TOWER);
		buildingType.add(EntitySubTypeDefinitions.BARRACKS);
	}

	public EnemyCastle(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.ENEMY_TOWNHALLS;
		textureNumber = 0;
		missilePack = SpecificPack.MISSILES;
		missileType = 0;
		missileSpeed = 22;
		viewUpgradeCount = 1;
	}

	@Override
	public V2d getSize() {
		return V2d.V4;
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		// New entries go after the inherited ones, and each trained-unit factor is followed by its
		// matching training-time factor.
		ArrayList<FactorType> availableFactors = super.getAvailableFactors();
		availableFactors.add(SpecificFactors.TRAINED_UNIT);
		availableFactors.add(SpecificFactors.TRAINING_UNIT_TIME);
		availableFactors.add(SpecificFactors.TRAINED_UNIT2);
		availableFactors.add(SpecificFactors.TRAINING_UNIT_TIME2);
		availableFactors.add(SpecificFactors.TRAINED_UNIT3);
		availableFactors.add(SpecificFactors.TRAINING_UNIT_TIME3);
		return availableFactors;
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return buildingType;
	}
}
