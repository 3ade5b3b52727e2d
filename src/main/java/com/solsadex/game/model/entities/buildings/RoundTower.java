/*
 * RoundTower is a tower that fires missile 1 from the missiles pack at speed 22; it sets no
 * viewUpgradeCount, so the base value applies.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.Category;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.entities.MyTower;

public class RoundTower extends MyTower {

    public RoundTower(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.TOWERS;
        textureNumber = Category.ROUND_TOWER;
        missilePack = SpecificPack.MISSILES;
        missileType = 1;
        missileSpeed = 22;
    }
}
