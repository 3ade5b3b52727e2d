/*
 * Enemy tower set up like EnemyBlueTower except for texture number 3 and missile type 2; all of
 * its behaviour comes from EnemyTower.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.entities.EnemyTower;

public class EnemyCannonTower extends EnemyTower {

	public EnemyCannonTower(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.ENEMY_TOWERS;
		textureNumber = 3;
		missilePack = SpecificPack.MISSILES;
		missileType = 2;
		missileSpeed = 22;
	}

}
