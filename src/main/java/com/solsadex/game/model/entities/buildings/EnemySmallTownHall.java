/*
 * Enemy town hall variant that shoots arrows and trains units. The constructor sets the
 * ENEMY_TOWNHALLS pack with texture 2 and the ARROW missile pack. getAvailableFactors adds two
 * trained-unit/training-time pairs rather than three. getEntitySubType reports BARRACKS and TOWER
 * from a static shared list.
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

/** 
 * {@link EnemyTower} which can train units
 * 
 */
public class EnemySmallTownHall extends EnemyTower {
	/**
	 * Shared by all instances and returned directly, so a change to this list would affect every
	 * EnemySmallTownHall.
	 */
	private static ArrayList<EntitySubType> buildingType = new ArrayList<EntitySubType>();
	
	static {
		buildingType.add(EntitySubTypeDefinitions.BARRACKS);
		buildingType.add(EntitySubTypeDefinitions.TOWER);
	}

	public EnemySmallTownHall(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.ENEMY_TOWNHALLS;
		textureNumber = 2;
		missilePack = SpecificPack.ARROW;
		missileType = 0;
		missileSpeed = 22;
		viewUpgradeCount = 0;
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		// Appends after the inherited factors; only the first two trained-unit/training-time pairs
		// are offered here.
		ArrayList<FactorType> availableFactors = super.getAvailableFactors();
		availableFactors.add(SpecificFactors.TRAINED_UNIT);
		availableFactors.add(SpecificFactors.TRAINING_UNIT_TIME);
		availableFactors.add(SpecificFactors.TRAINED_UNIT2);
		availableFactors.add(SpecificFactors.TRAINING_UNIT_TIME2);
		return availableFactors;
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return buildingType;
	}

	@Override
	public V2d getSize() {
		return V2d.V4;
	}
}
