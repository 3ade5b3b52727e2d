/*
 * Extensible set of game factor kinds, each identified by a numeric id. The two-argument
 * constructor registers each instance in static lookup maps by id and by name, which getFactor
 * reads. Equality and hashing use the id alone, so a FactorType built with just an id works as a
 * map key for the named constant with that id.
 */
package com.solsadex.game.model;

import java.util.HashMap;

public class FactorType { 
	/**
	 * These maps must be declared before the constants: static fields initialize in order, and
	 * each constant registers itself here.
	 */
	private static HashMap<Integer, FactorType> factors = new HashMap<Integer, FactorType>();
	private static HashMap<String, FactorType> factorsByName = new HashMap<String, FactorType>();
	
	public static final FactorType LIFE = new FactorType(0, "life");
	public static final FactorType DAMAGE = new FactorType(1, "damage");
	public static final FactorType RANGE = new FactorType(2, "range");
	public static final FactorType FIND_RANGE = new FactorType(3, "find_range");
	public static final FactorType FREQUENCY = new FactorType(4, "frequency");
	public static final FactorType MAX_LIFE = new FactorType(9, "max_life");
	public static final FactorType HIDDEN = new FactorType(68, "hidden");
	
	public static final FactorType STRENGTH = new FactorType(103, "strength");
	public static final FactorType AGILITY = new FactorType(104, "agility");
	public static final FactorType ENDURANCE = new FactorType(105, "endurance");
	public static final FactorType PERCEPTION = new FactorType(106, "perception");
	public static final FactorType INTELLIGENCE = new FactorType(107, "intelligence");
	
	private int value;
	private String name;
	
	public FactorType() {}
	
	public FactorType(int value, String name) {
		this.value = value;
		this.name = name;
		
		factors.put(value, this);
		factorsByName.put(name, this);
	}
	
	/**
	 * Not registered, so getFactor cannot find it, but it still equals the registered instance
	 * with the same id.
	 */
	public FactorType(int value) {
		this.value = value;
	}
	
	public int getId() {
		return this.value;
	}
	
	public String getName() {
		return name;
	}
	
	public static FactorType getFactor(int id) {
		return factors.get(id);
	}
	
	public static FactorType getFactor(String name) {
		return factorsByName.get(name);
	}
	
	@Override
	public int hashCode() {
		return value;
	}
	
	@Override
	public boolean equals(Object other) {
		FactorType otherFactorType = (FactorType)other;
		return otherFactorType.value==value;
	}
}
