/*
 * Temple is a 4 by 4 building drawn with texture 3 from the town halls pack. It offers BARRACKS as
 * its subtype and adds three trained unit slots, each with its training time, to the base factors.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.MyBuilding;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class Temple extends MyBuilding {
    /**
     * A static list shared by all temples, holding only BARRACKS and returned by getEntitySubType.
     */
    private static ArrayList<EntitySubType> buildingType = new ArrayList<>();
    static {
        buildingType.add(EntitySubTypeDefinitions.BARRACKS);
    }
    public Temple(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.TOWNHALLS;
        textureNumber = 3;
    }

    @Override
    public ArrayList<FactorType> getAvailableFactors() {
        // Adds the factors in pairs to the base list: each trained unit slot is followed by its
        // training time.
        ArrayList<FactorType> factors = super.getAvailableFactors();
        factors.add(SpecificFactors.TRAINED_UNIT);
        factors.add(SpecificFactors.TRAINING_UNIT_TIME);
        factors.add(SpecificFactors.TRAINED_UNIT2);
        factors.add(SpecificFactors.TRAINING_UNIT_TIME2);
        factors.add(SpecificFactors.TRAINED_UNIT3);
        factors.add(SpecificFactors.TRAINING_UNIT_TIME3);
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
}
