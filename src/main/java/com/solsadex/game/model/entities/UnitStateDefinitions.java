/*
 * The four states a unit can be in: stop, walk, attack and death.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.UnitState;

public enum UnitStateDefinitions implements UnitState {

	STOP, WALK, ATTACK, DEATH;
}
