/*
 * Enemy farm that picks a random texture per instance and adds one trained-unit/training-time pair
 * to the inherited factors. It reports the single FARM role from a static list shared by all enemy
 * farms.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EnemyBuilding;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class EnemyFarm extends EnemyBuilding {
	private static ArrayList<EntitySubType> buildingType = new ArrayList<EntitySubType>();
	
	static {
		buildingType.add(EntitySubTypeDefinitions.FARM);
	}

	public EnemyFarm(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.ENEMY_FARMS;
		// Chosen separately for each instance from RandomGenerator.nextInt(16), so different enemy
		// farms can use different textures of the ENEMY_FARMS pack.
		textureNumber = RandomGenerator.nextInt(16);
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> availableFactors = super.getAvailableFactors();
		availableFactors.add(SpecificFactors.TRAINED_UNIT);
		availableFactors.add(SpecificFactors.TRAINING_UNIT_TIME);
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
