package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks targets for an entity from the entity manager's per-type lists and from the map cells next
 * to it. It skips the searching entity itself and anything with the HIDDEN factor. Through its
 * listener callbacks it keeps one remembered enemy per type: onEntitySelected stores the first
 * selected entity if its type is an enemy, and onEntityRemoved clears that entry when the entity
 * goes away. findEnemyInAttackRange tries these remembered enemies before it searches. After
 * release the context and the map are null, so no other method may be called.
 */
public class EnemyFinder implements EntitiesListener {

    private GameContext ctx;
    /**
     * When false, isEnemyAtDestination returns true straight away and skips the path checks.
     */
    private boolean checkIsEnemyAtDestination;
    
    //current selected enemy
    private HashMap<EntityType, Entity> currentEnemy;
    
    public EnemyFinder(GameContext ctx, boolean checkIsEnemyAtDestination) {
        currentEnemy = new HashMap<EntityType, Entity>();
        this.ctx = ctx;
        this.checkIsEnemyAtDestination = checkIsEnemyAtDestination;
    }
    
    /**
     * find enemy in find range
     * 
     * @param entity
     * @return
     */
    public Entity findEnemyInFindRange(Entity entity) {
        
        return findEnemyInFindRange(entity, entity.getEnemyType());
    }
    /**
     * find enemy in find range
     * 
     * @param entity
     * @return
     */
    public Entity findEnemyInFindRange(Entity entity, ArrayList<EntityType> enemyTypes) {
        
        Entity nearest = null;
        // The FIND_RANGE factor limits which candidates count at all; the penalties below only
        // rank candidates already in range.
        int r = entity.getFactor(FactorType.FIND_RANGE);
        
        // Scores grow with a penalty of 100 for a different valid terrain and 10 for the same
        // type. For example, a foe at distance 5 on other terrain scores 105, while one at
        // distance 8 on the same terrain scores 8 and wins.
        double min = Integer.MAX_VALUE;
        double dist = min+1;
        
        for (int i = 0; i < enemyTypes.size(); i++) {
            ArrayList<Entity> en = ctx.getEntityManager().getEntities(enemyTypes.get(i));
            if(en == null){
                continue;
            }
            for (int j = 0; j < en.size(); j++) {
                Entity e = en.get(j);
                if(!e.hasFactor(FactorType.HIDDEN) && e != entity){
                    
                    dist = Calculator.calcDistance(entity, e);
                
                    if(dist <= r){
                        if(e.getValidTerrain() != entity.getValidTerrain()){
                            dist += 100;
                        }
                        // same type have lower priority
                        if(e.getType() == entity.getType()){
                            dist += 10;
                        }
                        // Strict less-than keeps the first candidate found when two scores tie.
                        if(dist < min){
                            min = dist;
                            nearest = e;
                        }
                    }
                }
            }
        }
       
        return nearest;
    }

    public Entity findEnemyInAttackRange(Entity entity, ArrayList<EntityType> enemyTypes) {
        
        if(enemyTypes.isEmpty()){
            return null;
        }
        
        // The remembered enemy of each type is tried in turn.
        Entity e = null;
        // The loop stops at the first remembered enemy that is in range. If none is in range, e
        // holds the entry for the last type, which the check below then turns down.
        for (int i = 0; i < enemyTypes.size() && (e == null || !Calculator.inRange(entity, e)); i++) {
            e = currentEnemy.get(enemyTypes.get(i));
        }
        if(e != null && Calculator.inRange(entity, e)){
            // current enemy is in range for attack
            return e;
        }else if(entity.getFactor(FactorType.RANGE) > 1){
            for (int i = 0; i < enemyTypes.size(); i++) {
                ArrayList<Entity> en = ctx.getEntityManager().getEntities(enemyTypes.get(i));
                if(en == null){
                    continue;
                }
                
                for (int j = 0; j < en.size(); j++) {
                    e = en.get(j);
                    if(!e.hasFactor(FactorType.HIDDEN) && e != entity){
                        if (Calculator.inRange(entity, e)) {
                            return e;
                        }
                    }
                }
            }
        }else{
            // find enemy in near distance
            int col = entity.getPosition().getX();
            int row = entity.getPosition().getY();
            Entity obj;
            for (int i = -1; i <= 1; i++) {
                for (int j = -1; j <= 1; j++) {
                    // Skips the entity's own cell, so exactly eight neighbours are checked, one
                    // column offset at a time from -1 to 1.
                    if(i == 0 && j == 0){
                        continue;
                    }
                    obj = ctx.getGameMap().getEntity( col+i, row+j);
                   
                    // A hit needs a non-null, non-hidden entity other than the searcher whose type
                    // is in enemyTypes.
                    if((obj == null || !obj.hasFactor(FactorType.HIDDEN) ) && obj != null  && obj != entity && enemyTypes.contains( obj.getType())){
                        return obj;
                    }
                }
            }
        }
        return null;
    }
    
    public Entity findEnemyInAttackRange(Entity entity) {
        
        return findEnemyInAttackRange(entity, entity.getEnemyType());
    }
    
    /**
     * Unlike the single-target search, this ignores remembered enemies and checks every entity of
     * the enemy types, returning all that are in range and not hidden.
     */
    public ArrayList<Entity> findAllEnemiesInAttackRange(Entity entity){
        ArrayList<Entity> entitiesInRange = new ArrayList<Entity>();
        ArrayList<Entity> entities = ctx.getEntityManager().getEntities(entity.getEnemyType());
        
        for (int i = 0; i < entities.size(); i++) {
            if(Calculator.inRange(entity, entities.get(i)) && !entities.get(i).hasFactor(FactorType.HIDDEN)){
                entitiesInRange.add(entities.get(i));
            }
        }
        return entitiesInRange;
    }
    
    /**
     * check if opponent is in the distance of range at any point of the path
     * 
     * @param enemy entity
     * @param who opponent entity
     * @return false if enemy not ended at opponents factor range distance
     */
    public boolean isEnemyAtDestination(Entity enemy, Entity who){
        
        if(!checkIsEnemyAtDestination){
            return true;
        }
        
        // A dead target, or an enemy with no path or an empty one, ends with false.
        if(who.getLife() > 0){
            if(!who.getType().isMovable()){
                return true;
            }else if(enemy.getPath() != null && !enemy.getPath().isEmpty()){
                
                // A path that ends less than 3 from the target's current position counts as
                // arrival, whatever lies between.
                if(Calculator.calcDistance(enemy.getPath().getDesination(), who.getPosition()) < 3){
                    return true;
                }
                // If the target is moving, every pair of steps from both paths is compared against
                // the enemy's RANGE; otherwise each enemy step is compared with the target's fixed
                // position.
                for (V2d p: enemy.getPath().getSteps()) {
                    // test with who path if exists
                    if(who.getPath() != null && !who.getPath().isEmpty()){
                        for (V2d o : who.getPath().getSteps()) {
                            // test if both path intersect at some point in enemy range distance
                            if(Calculator.calcDistance(p, o) <= enemy.getFactor(FactorType.RANGE)){
                               return true;
                            }
                        }
                    }
                    // no path
                    else if(Calculator.calcDistance(p, who.getPosition()) <= enemy.getFactor(FactorType.RANGE)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    @Override
    public void onEntityCreated(Entity entity) {
        // The position handler is empty, so creation changes nothing here.
        onEntityPositionChanged( entity, null);
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        
        if(currentEnemy.get( entity.getType()) == entity){
            // The key stays in the map with a null value, which findEnemyInAttackRange treats as
            // no remembered enemy.
            currentEnemy.put( entity.getType(), null);
        }
    }

    @Override
    public void onEntityPositionChanged(Entity entity, V2d oldPos) {
        
    }

    @Override
    public void onEntityAction(EntityAction action, Entity entity) {
        
    }

    @Override
    public void onEntitySelected(ArrayList<Entity> selected) {
        
        // Only the first selected entity is considered; an empty selection leaves the memory as it
        // was.
        if(selected.size() > 0){
            Entity e = selected.get(0);
            // current enemy selected
            if(e.getType().isEnemy()){
                currentEnemy.put(e.getType(), e);
            }
        }
    }
    
    public void release(){
        currentEnemy = null;
        ctx = null;
    }
}
