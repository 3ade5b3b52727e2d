/*
 * Enemy tower that only sets inherited EnemyTower fields: the ENEMY_TOWERS pack, texture number 6,
 * and the shared missile pack, type and speed.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.entities.EnemyTower;

public class EnemyBlueTower extends EnemyTower {

	public EnemyBlueTower(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.ENEMY_TOWERS;
		textureNumber = 6;
		missilePack = SpecificPack.MISSILES;
		missileType = 0;
		missileSpeed = 22;
	}

}
