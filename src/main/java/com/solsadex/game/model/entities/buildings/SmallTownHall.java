/*
 * SmallTownHall is a 4 by 4 tower that shoots arrows, offers BARRACKS and TOWER as its subtypes,
 * and trains two kinds of unit. It can be upgraded once for a fixed 45 gold: canUpgrade turns
 * false as soon as upgrade has set the UPGRADED factor. The gold check, the factor and the
 * deduction all happen inside upgrade.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.MyTower;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class SmallTownHall extends MyTower {
    /**
     * A static list shared by all small town halls, filled once with BARRACKS and TOWER.
     */
    private static ArrayList<EntitySubType> buildingType = new ArrayList<>();
    static {
        buildingType.add(EntitySubTypeDefinitions.BARRACKS);
        buildingType.add(EntitySubTypeDefinitions.TOWER);
    }

    public SmallTownHall(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.TOWNHALLS;
        textureNumber = 2;
        missilePack = SpecificPack.ARROW;
        missileType = 0;
        missileSpeed = 22;
        viewUpgradeCount = 0;
    }

    @Override
    public ArrayList<FactorType> getAvailableFactors() {
        // Base factors plus two trained unit slots, each with its own training time factor.
        ArrayList<FactorType> factors = super.getAvailableFactors();
        factors.add(SpecificFactors.TRAINED_UNIT);
        factors.add(SpecificFactors.TRAINING_UNIT_TIME);
        factors.add(SpecificFactors.TRAINED_UNIT2);
        factors.add(SpecificFactors.TRAINING_UNIT_TIME2);
        return factors;
    }

    @Override
    public V2d getSize() {
        return V2d.V4;
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return buildingType;
    }

    @Override
    protected boolean canUpgrade() {
        // True only until upgrade sets UPGRADED, so the hall can be upgraded once.
        return !hasFactor(SpecificFactors.UPGRADED);
    }

    @Override
    protected boolean upgrade() {
        // With 50 gold, 50 >= 45 passes, UPGRADED is set to 2, 5 gold is left and the call returns
        // true; with 40 gold, only the not enough gold notice is shown and nothing changes.
        if (ctx.getResourceManager().getGameResources().getResource(SpecificGameResource.GOLD) >= getMoneyForUpgrade()) {
            ctx.getNotificationsManager().showNotification("BARRACKS_UPGRADE", GS.NOTIFICATION_LONG_TIME);
            setFactor(SpecificFactors.UPGRADED, 2);
            ctx.getResourceManager().getGameResources().changeResource(SpecificGameResource.GOLD, -getMoneyForUpgrade());
            return true;
        }
        ctx.getNotificationsManager().showNotification("NOT_ENOUGH_GOLD", GS.NOTIFICATION_LONG_TIME);
        return false;
    }

    @Override
    protected int getMoneyForUpgrade() {
        // A fixed price used by both the gold check and the deduction in upgrade.
        return 45;
    }
}
