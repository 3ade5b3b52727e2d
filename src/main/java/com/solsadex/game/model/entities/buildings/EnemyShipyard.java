/*
 * Enemy barracks that must be placed on the coast. Besides the usual factor and role lists, it
 * limits placement through canBuild. canBuild first requires every cell under the footprint to be
 * free of entities, then leaves the shore test to AIHelper.isSeaCoast.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.AIHelper;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EnemyBuilding;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class EnemyShipyard extends EnemyBuilding {
	private static ArrayList<EntitySubType> buildingType = new ArrayList<EntitySubType>();
	
	static {
		buildingType.add(EntitySubTypeDefinitions.BARRACKS);
	}
	
	public EnemyShipyard(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.SHIPYARD;
		textureNumber = 0;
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
	
	@Override
	public byte getValidTerrain() {
		return TerrainTypeDefinitions.GROUND.getId();
	}
	
	@Override
	public boolean canBuild(V2d position) {
		// Scans cells from the given corner across getSize(). For a size of 3 by 2 at (10, 5), it
		// checks x from 10 to 12 and y from 5 to 6. It returns false at the first occupied cell,
		// before the coast check runs.
		for (int i = 0; i < getSize().getX(); i++) {
			for (int j = 0; j < getSize().getY(); j++) {
				if (ctx.getGameMap().getEntity(position.getX() + i, position.getY() + j) != null) {
					return false;
				}
			}
		}
		return AIHelper.isSeaCoast(ctx, position, getSize());
	}
}
