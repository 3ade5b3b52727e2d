/*
 * Player tower that also trains units. The constructor fills the texture and missile fields
 * inherited from MyTower. getAvailableFactors extends the parent's factor list with three
 * trained-unit/training-time pairs. getEntitySubType reports the MAIN, TOWER and BARRACKS roles
 * from one list that every instance shares.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.MyTower;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

/** 
 * A large castle which can train units
 * 
 */
public class BigCastle extends MyTower {
	/**
	 * Filled once in the static block and returned unchanged by getEntitySubType, so every
	 * BigCastle shares this same list object.
	 */
	private static ArrayList<EntitySubType> buildingType = new ArrayList<EntitySubType>();
	
	static {
		buildingType.add(EntitySubTypeDefinitions.MAIN);
		buildingType.add(EntitySubTypeDefinitions.TOWER);
		buildingType.add(EntitySubTypeDefinitions.BARRACKS);
	}

	public BigCastle(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.CASTLES;
		textureNumber = 0;
		missilePack = SpecificPack.MISSILES;
		missileType = 0;
		missileSpeed = 22;
		viewUpgradeCount = 0;
	}
	@Override
	public V2d getSize() {
		return V2d.V6;
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		// New entries are appended after the ones the superclass returns, and each trained-unit
		// factor comes directly before its training-time factor.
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
