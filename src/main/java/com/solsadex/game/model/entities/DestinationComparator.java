/*
 * Orders positions by straight-line distance from the unit's current position, nearest first, for
 * sorting candidate destinations.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import java.util.Comparator;

public class DestinationComparator implements Comparator<V2d> {

    private final Unit unit;

    DestinationComparator(Unit unit) {
        this.unit = unit;
    }

    @Override
    public int compare(V2d v1, V2d v2) {
        return Double.compare(Calculator.calcDistance(unit.getPosition(), v1), Calculator.calcDistance(unit.getPosition(), v2));
    }
}
