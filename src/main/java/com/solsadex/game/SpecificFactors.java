/*
 * Adds game-specific FactorType constants alongside those of the base type. Each is built from an
 * int id and a lowercase name.
 */
package com.solsadex.game;

import com.solsadex.game.model.FactorType;

public class SpecificFactors extends FactorType
{
    public final static FactorType DAMAGE_UPGRADE_COST = new FactorType(6, "damage_upgrade_cost");
    public final static FactorType RANGE_UPGRADE_COST = new FactorType(8, "range_upgrade_cost");
    public final static FactorType DAMAGE_UPGRADE_VALUE = new FactorType(16, "damage_upgrade_value");
    public final static FactorType RANGE_UPGRADE_VALUE = new FactorType(18, "range_upgrade_value");

    public final static FactorType KILLED = new FactorType(22, "killed");

    public final static FactorType CREATE_COST = new FactorType(23, "create_cost");
    public final static FactorType SCORE = new FactorType(24, "score");
    public final static FactorType SPEED = new FactorType(25, "speed");
    public final static FactorType REPAIR_COUNT = new FactorType(26, "repair_count");
    public final static FactorType TRAINED_UNIT = new FactorType(28, "trained_unit");
    public final static FactorType TRAINING_UNIT_TIME = new FactorType(29, "training_unit_time");
    public final static FactorType UNDER_CONSTRUCTION = new FactorType(30, "under_construction");

    public final static FactorType TRAINED_UNIT2 = new FactorType(31, "trained_unit2");
    public final static FactorType TRAINING_UNIT_TIME2 = new FactorType(32, "training_unit_time2");

    public final static FactorType TRAINED_UNIT3 = new FactorType(33, "trained_unit3");
    public final static FactorType TRAINING_UNIT_TIME3 = new FactorType(34, "training_unit_time3");

    public final static FactorType TRAINING_UNIT_NOW = new FactorType(35, "training_unit_now");
    public final static FactorType TRAINING_STEP = new FactorType(36, "training_step");
    public final static FactorType UPGRADE_LEVEL = new FactorType(37, "upgrade_level");
    public final static FactorType CARRY_COUNT = new FactorType(38, "carry_count");
    public final static FactorType CARRY_GOLD = new FactorType(39, "carry_gold");
    public final static FactorType UPGRADED = new FactorType(40, "upgraded");

    /**
     * Forwards to FactorType's (id, name) constructor, just as the constants above do.
     */
    public SpecificFactors(int id, String name)
    {
        super(id, name);
    }

    /**
     * The body is empty. Calling this static method still triggers class initialization, which
     * creates all the static constants above.
     */
    public static void init()
    {
    }
}
