/*
 * Shipyard is a building that trains one unit type. Its canBuild check passes only when there is
 * enough gold, every tile of its footprint is empty, and AIHelper reports the spot as sea coast.
 * When it becomes ready, it moves an active tutorial to the build farm step.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.AIHelper;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.MyBuilding;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class Shipyard extends MyBuilding {
    /**
     * A static list shared by all shipyards, holding only BARRACKS and returned by
     * getEntitySubType.
     */
    private static ArrayList<EntitySubType> buildingType = new ArrayList<>();
    static {
        buildingType.add(EntitySubTypeDefinitions.BARRACKS);
    }
    public Shipyard(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.SHIPYARD;
        textureNumber = 1;
    }

    @Override
    public ArrayList<FactorType> getAvailableFactors() {
        // Takes the base factors and adds one trained unit slot and its training time.
        ArrayList<FactorType> factors = super.getAvailableFactors();
        factors.add(SpecificFactors.TRAINED_UNIT);
        factors.add(SpecificFactors.TRAINING_UNIT_TIME);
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
    protected void ready() {
        super.ready();
        // The tutorial is null outside tutorial play, so the step is taken only when one is
        // running.
        if (tutorial != null) {
            tutorial.buildFarm();
        }
    }

    @Override
    public byte getValidTerrain() {
        return TerrainTypeDefinitions.GROUND.getId();
    }

    @Override
    public boolean canBuild(V2d position) {
        // Gold is checked first, so a lack of gold fails before any map lookups.
        if (!isEnoughGold())
            return false;

        // Position is the top-left tile, and any entity in the footprint blocks the build; with a
        // 4 by 4 size, x and y run from position to position+3.
        for (int x = 0; x < getSize().getX(); x++)
            for (int y = 0; y < getSize().getY(); y++)
                if (ctx.getGameMap().getEntity(position.getX() + x, position.getY() + y) != null)
                    return false;

        return AIHelper.isSeaCoast(ctx, position, getSize());
    }
}
