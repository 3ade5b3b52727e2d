/*
 * Looks up the cost factor, the value factor and the UI icon for an upgradeable factor type,
 * matching by id rather than by reference.
 */
package com.solsadex.game;

import com.solsadex.game.model.FactorType;
import com.solsadex.game.view.texture.TextureInfo;

public class FactorUpgrade {

    /**
     * Only DAMAGE and RANGE have a cost or a value; any other type, including MAX_LIFE, yields
     * null, so callers must check before use.
     */
    public static FactorType getFactorCost(FactorType factorType) {
        if (factorType.getId() == FactorType.DAMAGE.getId()) {
            return SpecificFactors.DAMAGE_UPGRADE_COST;
        } else if (factorType.getId() == FactorType.RANGE.getId()) {
            return SpecificFactors.RANGE_UPGRADE_COST;
        }
        return null;
    }

    public static FactorType getFactorValue(FactorType factorType) {
        if (factorType.getId() == FactorType.DAMAGE.getId()) {
            return SpecificFactors.DAMAGE_UPGRADE_VALUE;
        } else if (factorType.getId() == FactorType.RANGE.getId()) {
            return SpecificFactors.RANGE_UPGRADE_VALUE;
        }
        return null;
    }

    /**
     * MAX_LIFE, DAMAGE and RANGE each get a new TextureInfo from the UI icon pack; other types
     * return null.
     */
    public static TextureInfo getUpgradeIcon(FactorType factorType) {
        if (factorType.getId() == FactorType.MAX_LIFE.getId()) {
            return new TextureInfo(SpecificPack.UI_ICONS, Category.MAX_LIFE_ICON);
        } else if (factorType.getId() == FactorType.DAMAGE.getId()) {
            return new TextureInfo(SpecificPack.UI_ICONS, Category.DAMAGE_ICON);
        } else if (factorType.getId() == FactorType.RANGE.getId()) {
            return new TextureInfo(SpecificPack.UI_ICONS, Category.RANGE_ICON);
        }
        return null;
    }
}
