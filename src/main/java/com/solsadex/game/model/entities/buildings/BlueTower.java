/*
 * Player tower that only sets inherited MyTower fields: the TOWERS pack, texture number 6, and the
 * shared missile pack, type and speed.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.entities.MyTower;

public class BlueTower extends MyTower {

	public BlueTower(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.TOWERS;
		textureNumber = 6;
		missilePack = SpecificPack.MISSILES;
		missileType = 0;
		missileSpeed = 22;
	}

}
