/*
 * Enemy building, not a tower, that trains units. It uses texture 3 of the ENEMY_TOWNHALLS pack
 * and appends three trained-unit/training-time pairs to the EnemyBuilding factors. It reports only
 * the BARRACKS role.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EnemyBuilding;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

/**
 * Enemy building which trains units.
 *
 */
public class EnemyTemple extends EnemyBuilding {
	/**
	 * Filled once in the static block; getEntitySubType returns this same list for every
	 * EnemyTemple.
	 */
	private static ArrayList<EntitySubType> buildingType = new ArrayList<EntitySubType>();

	static {
		buildingType.add(EntitySubTypeDefinitions.BARRACKS);
	}

	public EnemyTemple(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.ENEMY_TOWNHALLS;
		textureNumber = 3;
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		// The added factors follow the inherited ones, and each trained-unit factor is paired with
		// the training-time factor after it.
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
	public V2d getSize() {
		return V2d.V4;
	}

	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return buildingType;
	}
	
}
