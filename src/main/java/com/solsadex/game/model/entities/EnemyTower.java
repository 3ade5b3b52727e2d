/*
 * Enemy defensive tower that shoots units and buildings once it is ready. Its upgrade path has two
 * steps: range at level 0, then damage at level 1. Each step is paid from the ENEMY_GOLD resource.
 * Every upgrade bumps UPGRADE_LEVEL, adds the configured factor gain, and schedules an immediate
 * ShotEvent. It also swaps the sprite to the texture for the new level.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.FactorUpgrade;
import com.solsadex.game.GameContext;
import com.solsadex.game.ShootStrategy;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class EnemyTower extends EnemyBuilding {

    private static ArrayList<EntitySubType> buildingType = new ArrayList<EntitySubType>();

    private static ArrayList<EntityType> enemyTypes;

    static {
        buildingType.add(EntitySubTypeDefinitions.TOWER);
        enemyTypes = new ArrayList<EntityType>();
        enemyTypes.add(EntityTypeDefinitions.UNIT);
        enemyTypes.add(EntityTypeDefinitions.BUILDING);
    }

    protected Pack missilePack;

    protected int missileType;

    protected int missileSpeed;

    /**
     * Highest level that has its own texture; textures textureNumber to textureNumber+2 cover
     * levels 0 to 2.
     */
    protected int viewUpgradeCount = 2;

    protected Entity enemy;

    public EnemyTower(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        super.init();
        // Runs after super.init, because the sprite model only exists once Building.init has
        // created it.
        updateTexture();
    }

    @Override
    protected void ready() {
        super.ready();
        // The shooting handler is registered only when the tower is ready, so towers under
        // construction do not fire.
        ShootStrategy ss = new ShootStrategy(ctx, this, missilePack, missileType, missileSpeed, 1300);
        registerEventHandler(ss);
    }

    @Override
    public ArrayList<FactorType> getAvailableFactors() {
        ArrayList<FactorType> factorTypes = super.getAvailableFactors();
        factorTypes.add(FactorType.DAMAGE);
        factorTypes.add(FactorType.RANGE);
        factorTypes.add(SpecificFactors.DAMAGE_UPGRADE_COST);
        factorTypes.add(SpecificFactors.DAMAGE_UPGRADE_VALUE);
        factorTypes.add(SpecificFactors.RANGE_UPGRADE_COST);
        factorTypes.add(SpecificFactors.RANGE_UPGRADE_VALUE);
        return factorTypes;
    }

    @Override
    public void setDefaultFactors(HashMap<FactorType, Integer> defaultFactors) {
        // Seeds the upgrade level before the parent class fills in its own defaults.
        defaultFactors.put(SpecificFactors.UPGRADE_LEVEL, 0);
        super.setDefaultFactors(defaultFactors);
    }

	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return buildingType;
    }

    public boolean upgrade() {
        if (isUnderConstruction()) {
            return false;
        }
        FactorType type;
        // Level 0 upgrades range, level 1 upgrades damage, and level 2 or higher has nothing left,
        // so the method returns false.
        if (getFactor(SpecificFactors.UPGRADE_LEVEL) == 0) {
            type = FactorType.RANGE;
        } else if (getFactor(SpecificFactors.UPGRADE_LEVEL) == 1) {
            type = FactorType.DAMAGE;
        } else {
            return false;
        }
        return upgradeFactor(type);
    }

    private boolean upgradeFactor(FactorType type) {
        int gold = ctx.getGameResources().getResource(SpecificGameResource.ENEMY_GOLD);
        int cost = getFactor(FactorUpgrade.getFactorCost(type));
        // Example: gold 100, cost 60, so the level rises by one, 40 gold remains and the factor
        // grows by its upgrade value. With gold 50 nothing changes and the method returns false.
        if (gold >= cost) {
            changeFactor(SpecificFactors.UPGRADE_LEVEL, 1);
            ctx.getGameResources().changeResource(SpecificGameResource.ENEMY_GOLD, -cost);
            changeFactor(type, getFactor(FactorUpgrade.getFactorValue(type)));
            // A zero-delay ShotEvent makes the upgraded tower act on its new values at once.
            ctx.getTaskExecutor().addTask(this, GameEvent.ShotEvent, 0L);
            updateTexture();
            return true;
        }
        return false;
    }

    private void updateTexture() {
        int upgradeLevel = getFactor(SpecificFactors.UPGRADE_LEVEL);
        // Levels above viewUpgradeCount keep the last texture.
        if (upgradeLevel <= viewUpgradeCount) {
            spriteModel.setTextureInfo(new TextureInfo(pack, textureNumber + upgradeLevel));
        }
    }

}
