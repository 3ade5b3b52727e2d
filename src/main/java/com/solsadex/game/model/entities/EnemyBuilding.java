/*
 * Base for enemy-side buildings. They cannot be selected, and they can train units. When the
 * building becomes ready, a TrainEnemyUnit is registered as an event handler only if the building
 * has a TRAINED_UNIT factor. Until then, or without that factor, trainUnit and isTraining return
 * false.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.TrainEnemyUnit;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.entities.buildings.UnitsTraining;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public abstract class EnemyBuilding extends Building implements UnitsTraining {

	/**
	 * One list shared by every instance; subclasses such as EnemyTower return their own list
	 * instead.
	 */
	private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();

    protected TrainEnemyUnit trainEnemyUnit;

    public EnemyBuilding(GameContext ctx) {
		super(ctx);
	}
	
	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public EntityTypeDefinitions getType() {
		return EntityTypeDefinitions.ENEMY_BUILDING;
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;		
	}

    @Override
    public boolean trainUnit() {
        return trainEnemyUnit != null && trainEnemyUnit.trainUnit();
    }

    @Override
    public boolean isTraining() {
        return trainEnemyUnit != null && trainEnemyUnit.isTraining();
    }

    @Override
    protected void ready() {
        super.ready();
        if (hasFactor(SpecificFactors.TRAINED_UNIT)) {
            trainEnemyUnit = new TrainEnemyUnit(ctx, this);
            registerEventHandler(trainEnemyUnit);
        }
    }

    public boolean canBuild(V2d position) {
        // The game map decides placement, passing this building so its own rules apply.
        return ctx.getGameMap().canBuild(position, this);
    }

}
