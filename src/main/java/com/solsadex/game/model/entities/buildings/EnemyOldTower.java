/*
 * Enemy tower set up only through inherited EnemyTower fields: the OLD_TOWER texture from
 * Category, the ARROW missile pack and a viewUpgradeCount of 1.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.Category;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.entities.EnemyTower;

public class EnemyOldTower extends EnemyTower {

	public EnemyOldTower(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.ENEMY_TOWERS;
		textureNumber = Category.OLD_TOWER;
		missilePack = SpecificPack.ARROW;
		missileType = 0;
		missileSpeed = 22;
		viewUpgradeCount = 1;
	}

}
