/*
 * Player tower set up like BlueTower except for texture number 3 and missile type 2; all of its
 * behaviour comes from MyTower.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.entities.MyTower;

/**
 * {@link MyTower} with cannon
 *
 */
public class CannonTower extends MyTower {

	public CannonTower(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.TOWERS;
		textureNumber = 3;
		missilePack = SpecificPack.MISSILES;
		missileType = 2;
		missileSpeed = 22;
	}

}
