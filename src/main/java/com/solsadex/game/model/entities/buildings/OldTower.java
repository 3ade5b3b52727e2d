/*
 * OldTower is a tower that uses the OLD_TOWER texture from the towers pack, fires missile 0 from
 * the arrow pack at speed 22, and sets viewUpgradeCount to 1.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.Category;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.entities.MyTower;

public class OldTower extends MyTower {

    public OldTower(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.TOWERS;
        textureNumber = Category.OLD_TOWER;
        missilePack = SpecificPack.ARROW;
        missileType = 0;
        missileSpeed = 22;
        viewUpgradeCount = 1;
    }
}
