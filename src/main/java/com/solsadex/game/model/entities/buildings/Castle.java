/*
 * Player town hall that trains units and can be upgraded once for gold. The constructor fills
 * MyTower's presentation fields, and getAvailableFactors adds three trained-unit/training-time
 * pairs. getEntitySubType returns a static role list that all instances share. canUpgrade and
 * upgrade both work through the UPGRADED factor: canUpgrade stays true until upgrade sets it, and
 * upgrade spends the getMoneyForUpgrade price only when the gold resource covers it.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.MyTower;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

/** 
 * {@link MyTower} which can train units and be upgraded for gold
 * 
 */
public class Castle extends MyTower {
	private static ArrayList<EntitySubType> buildingType = new ArrayList<EntitySubType>();
	
	static {
		buildingType.add(EntitySubTypeDefinitions.MAIN);
		buildingType.add(EntitySubTypeDefinitions.TOWER);
		buildingType.add(EntitySubTypeDefinitions.BARRACKS);
	}

	public Castle(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.TOWNHALLS;
		textureNumber = 0;
		missilePack = SpecificPack.MISSILES;
		missileType = 0;
		missileSpeed = 22;
		viewUpgradeCount = 1;
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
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

	@Override
	public V2d getSize() {
		return V2d.V4;
	}

	@Override
	protected boolean canUpgrade() {
		// True only while the UPGRADED factor is absent, so after a successful upgrade() this
		// castle cannot be upgraded again.
		return !hasFactor(SpecificFactors.UPGRADED);
	}

	@Override
	protected boolean upgrade() {
		// Example with the price of 40: with 55 gold the check passes, UPGRADED becomes 1 and gold
		// drops to 15. With 39 gold the check fails, NOT_ENOUGH_GOLD is shown, false is returned
		// and nothing else changes.
		if (ctx.getResourceManager().getGameResources().getResource(SpecificGameResource.GOLD) >= getMoneyForUpgrade()) {
			ctx.getNotificationsManager().showNotification("CASTLE_UPGRADE", GS.NOTIFICATION_LONG_TIME);
			setFactor(SpecificFactors.UPGRADED, 1);
			ctx.getResourceManager().getGameResources().changeResource(SpecificGameResource.GOLD, -getMoneyForUpgrade());
			return true;
		} else {
			ctx.getNotificationsManager().showNotification("NOT_ENOUGH_GOLD", GS.NOTIFICATION_LONG_TIME);
			return false;
		}
	}

	@Override
	protected int getMoneyForUpgrade() {
		return 40;
	}

}
