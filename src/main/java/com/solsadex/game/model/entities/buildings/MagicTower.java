/*
 * MagicTower is a tower that fires magic missiles from the towers pack and targets only enemy
 * units. After the base init, it swaps the first ShootStrategy in its handler list for a
 * RandomShootStrategy built from the same missile settings.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.Category;
import com.solsadex.game.GameContext;
import com.solsadex.game.RandomShootStrategy;
import com.solsadex.game.ShootStrategy;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.MyTower;

import java.util.ArrayList;

public class MagicTower extends MyTower {
    /**
     * A static list shared by all magic towers, filled once with ENEMY_UNIT and returned by
     * getEnemyType.
     */
    private static ArrayList<EntityType> enemyTypes = new ArrayList<>();
    static {
        enemyTypes.add(EntityTypeDefinitions.ENEMY_UNIT);
    }

    public MagicTower(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.TOWERS;
        textureNumber = Category.MAGIC_TOWER;
        missilePack = SpecificPack.MISSILES;
        missileType = Category.MAGIC_MISSLE1;
        missileSpeed = 22;
        viewUpgradeCount = 1;
    }

    @Override
    public void init() {
        super.init();

        // replace the default shoot strategy with a random one
        for (EventHandler handler: eventHandlers) {
            // Runs after super.init, so the handlers the base class registered are already in the
            // list.
            if (handler instanceof ShootStrategy) {
                eventHandlers.remove(handler);
                registerEventHandler(new RandomShootStrategy(ctx, this, missilePack, missileType, missileSpeed, 1300));
                // Only the first ShootStrategy is replaced, and the loop stops right after the
                // list is changed.
                break;
            }
        }
    }

    @Override
    public ArrayList<EntityType> getEnemyType() {
        return enemyTypes;
    }
}
