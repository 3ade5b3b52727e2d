/*
 * Makes a shooter that picks a random enemy in attack range on each attack and does not stick with
 * one target.
 */
package com.solsadex.game;

import com.solsadex.game.model.Entity;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.view.texture.Pack;

import java.util.ArrayList;

public class RandomShootStrategy extends ShootStrategy
{
    public RandomShootStrategy(GameContext ctx, PlayableEntity entity, Pack missilePack, int missileType, int missileSpeed,
                               int frequency)
    {
        super(ctx, entity, missilePack, missileType, missileSpeed, frequency);
    }

    /**
     * Also runs from the base constructor through virtual dispatch. When no enemy is in range it
     * clears the target and fires nothing. Otherwise RandomGenerator.nextInt(units.size()) picks
     * the index, and the base attack shoots that target.
     */
    public void attack()
    {
        ArrayList<Entity> units = ctx.getEntityManager().getEnemyFinder().findAllEnemiesInAttackRange(entity);
        if (units.isEmpty())
        {
            enemy = null;
        }
        else
        {
            enemy = (PlayableEntity) units.get(RandomGenerator.nextInt(units.size()));
            super.attack();
        }
    }
}
