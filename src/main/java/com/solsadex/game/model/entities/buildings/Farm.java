/*
 * Player farm that picks a random texture per instance and adds one trained-unit/training-time
 * pair to the MyBuilding factors. It reports the FARM role from a shared static list and notifies
 * the tutorial, when one is attached, once ready() runs.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.MyBuilding;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class Farm extends MyBuilding {
	private static ArrayList<EntitySubType> buildingType = new ArrayList<EntitySubType>();
	
	static {
		buildingType.add(EntitySubTypeDefinitions.FARM);
	}

	public Farm(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.FARMS;
		// Each farm gets its own draw from RandomGenerator.nextInt(16), so farms need not share a
		// texture.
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
	
	
	@Override
	protected void ready() {
		super.ready();
		// super.ready() runs first, and the tutorial step is skipped when no tutorial is attached.
		if (tutorial != null) {
			tutorial.buildFarm();
		}
	}
}
