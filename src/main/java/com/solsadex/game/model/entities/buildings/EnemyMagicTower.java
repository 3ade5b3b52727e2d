/*
 * Enemy tower that swaps its default shooting handler for a RandomShootStrategy after
 * initialisation. It reports units as its only enemy type, using a static list that all instances
 * share.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.Category;
import com.solsadex.game.GameContext;
import com.solsadex.game.RandomShootStrategy;
import com.solsadex.game.ShootStrategy;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.entities.EnemyTower;
import com.solsadex.game.model.entities.EntityTypeDefinitions;

import java.util.ArrayList;

public class EnemyMagicTower extends EnemyTower {

	public EnemyMagicTower(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.ENEMY_TOWERS;
		textureNumber = Category.MAGIC_TOWER;
		missilePack = SpecificPack.MISSILES;
		missileType = Category.MAGIC_MISSLE1;
		missileSpeed = 22;
		viewUpgradeCount = 1;
	}

	private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();
	
	static {
		enemyTypes.add(EntityTypeDefinitions.UNIT);
	}
	
	@Override
	public void init() {
		// Runs first so that the inherited handlers are registered before the loop searches them.
		// If no ShootStrategy is found, no random strategy is added.
		super.init();
		// replace the default shooting with a random one
		for (EventHandler h : eventHandlers) {
			if (h instanceof ShootStrategy) {
				// Only the first ShootStrategy found is replaced. The break ends the for-each
				// right after the list changes, so the iterator is never advanced over the
				// modified collection.
				eventHandlers.remove(h);
				registerEventHandler(new RandomShootStrategy(ctx, this, missilePack, missileType, missileSpeed, 1300));
				break;
			}
		}
	}
	
	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}
}
