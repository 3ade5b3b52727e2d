/*
 * Hostile mobile unit that targets player units and buildings. It adds one to the kill statistic
 * before the normal death handling, and it uses the TARGET selector category.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.Category;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificGameStats;
import com.solsadex.game.model.EntityType;

import java.util.ArrayList;

public abstract class EnemyUnit extends Unit {

	private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();
	
	static {
		enemyTypes.add(EntityTypeDefinitions.UNIT);
		enemyTypes.add(EntityTypeDefinitions.BUILDING);
	}
	
	public EnemyUnit(GameContext ctx) {
		super(ctx);
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}

	@Override
	public EntityType getType() {
		return EntityTypeDefinitions.ENEMY_UNIT;
	}

	@Override
	protected void onDeath() {
		((SpecificGameStats)ctx.getGameStats()).increaseKilled();
		super.onDeath();
	}

	@Override
	protected int getSelectorId() {
		return Category.TARGET;
	}
}
