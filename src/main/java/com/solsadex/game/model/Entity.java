/*
 * Contract for a game unit: identity (id, unique id, name), position and path, life, a map of
 * numeric factors with defaults, obstacle and build masks, size, and the enemy types it fights.
 * EntityLoader builds instances by reflection and fills them from text lines and from a binary
 * factor file. EnemyFinder reads factors, path, type and terrain to choose targets.
 */
package com.solsadex.game.model;

import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.HashMap;

public interface Entity extends Mover {
	
	void setEntitiesListener(EntitiesListener listener);
	
	void init();
	
	/**
	 * start interactions
	 */
	void start();
	
	void setName(String name);

    String getName();
    
    void killed(Entity entity);
    
    /**
     * EnemyFinder searches these types whenever no explicit type list is given.
     */
    ArrayList<EntityType> getEnemyType();
    
    ArrayList<EntitySubType> getEntitySubType();
    
    
	/**
	 * get id
	 * 
	 * @return id
	 */
	int getId();
	
	void setId(int id);
	
	int getUniqueId();

	void setUniqueId(int id);
	
	int getDeathTime();
	
	/**
	 * get actual entity position
	 * 
	 * @return position
	 */
	@Override
	V2d getPosition();
	
	/**
	 * change enity position
	 * 
	 * @param pos position
	 */
	void setPosition(V2d pos);
	
	boolean isValidPosition(V2d pos);
	
	/**
	 * EnemyFinder treats a null path and an empty path the same, as not moving.
	 */
	Path getPath();
	
	int getLife();
	
	void setLife(int life);
	
	void decreaseLife(int life);
	
	boolean increaseLife(int life);
	
    boolean isAlive();
    
	void remove();
	
	HashMap<FactorType, Integer> getFactors();
	
	int getImprovementPercentage();
	
	int getSpawnChance();
	
	int getSuperior();
	
	boolean isSuperior();
	
	void setSuperior(int superiorTo, int enemyType, int improvementPercentage);
	
	void setModifiers(HashMap<String, ArrayList<Integer>> m);
	
	HashMap<String, ArrayList<Integer>> getModifiers();
	
	/**
	 * EnemyFinder reads FIND_RANGE and RANGE through this and uses hasFactor(HIDDEN) to leave an
	 * entity out of every search.
	 */
	int getFactor(FactorType factor);
	
	void setFactor(FactorType factor, int value);
	
	void setFactors(HashMap<FactorType, Integer> factors);
	
	void changeFactor(FactorType factor, int value);
	
	void changeFactorNotNegative(FactorType factor, int value);
	
	/**
	 * EntityLoader passes each entity its own copy of the factor map it read.
	 */
	void setDefaultFactors(HashMap<FactorType, Integer> factors);
	
	boolean hasFactor(FactorType factor);
	
	void removeFactor(FactorType factor);
	
	ArrayList<FactorType> getAvailableFactors();
	
	/**
	 * Receives a key:value token from units.list already split on ':', with the key at index 0.
	 */
	void setParam(String param[]);
	
	EntityType getType();

    /**
     * The loader fills this with one byte per mask character, 1 for '1' and 0 for anything else.
     */
    void setObstacleMask(byte[] obstacleMask);

    byte[] getObstacleMask();
    
    @Override
    byte getValidTerrain();
    
    boolean[] getBuildMask();

    void setBuildMask(boolean[] buildMask);
    
    @Override
    V2d getSize();

    void setSize(V2d size);
   
    EntitiesListener getEntitiesListener();
    
    void copy(Entity oryginal);
    
    Entity clone();
    
    void release();

    @Override
    String toString();
}
