/*
 * Enemy tower that only sets inherited fields: the ROUND_TOWER texture from Category and missile
 * type 1 from the shared MISSILES pack.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.Category;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.entities.EnemyTower;

public class EnemyRoundTower extends EnemyTower {

	public EnemyRoundTower(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.ENEMY_TOWERS;
		textureNumber = Category.ROUND_TOWER;
		missilePack = SpecificPack.MISSILES;
		missileType = 1;
		missileSpeed = 22;
	}

}
