/*
 * The six entity subtypes: soldier, workman, main, barracks, tower and farm.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.EntitySubType;

public enum EntitySubTypeDefinitions implements EntitySubType {

	SOLDIER, WORKMAN, MAIN, BARRACKS, TOWER, FARM;
}
