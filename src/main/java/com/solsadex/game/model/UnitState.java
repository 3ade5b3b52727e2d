/*
 * Marker type for unit states, implemented by UnitStateDefinitions.
 */
package com.solsadex.game.model;

public interface UnitState {
}
