/*
 * Static queries the AI runs against a GameContext: finding, counting and picking entities through
 * the entity manager, and testing whether a map footprint lies on a coast. None of them keeps
 * state; every call reads the current entity manager and map.
 */
package com.solsadex.game;

import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class AIHelper {

    /**
     * Uses the first MAIN entity of entityType as the reference point; without one, it returns the
     * first gold mine unmeasured. Otherwise a linear scan keeps the strictly closest mine, so ties
     * go to the earlier one. Returns null when there are no gold mines.
     */
    public static Entity getNearestGoldMine(GameContext context, EntityType entityType) {
        ArrayList<Entity> goldMines = context.getEntityManager().getEntities(EntityTypeDefinitions.GOLD_MINE);
        Entity main = AIHelper.getFirstEntity(context, entityType, EntitySubTypeDefinitions.MAIN);
        if (!goldMines.isEmpty()) {
            Entity nearestEntity = goldMines.get(0);
            if (main == null) {
                return nearestEntity;
            } else {
                double distToMain = Calculator.calcDistance(main, nearestEntity);
                for (int i = 1; i < goldMines.size(); i++) {
                    Entity entity = goldMines.get(i);
                    double dist = Calculator.calcDistance(main, entity);
                    if (dist < distToMain) {
                        distToMain = dist;
                        nearestEntity = entity;
                    }
                }
                return nearestEntity;
            }

        }
        return null;
    }

    public static int countEntities(GameContext context, EntityType entityType, EntitySubType entitySubType) {
        ArrayList<Entity> entities = context.getEntityManager().getEntitiesSubType(entityType, entitySubType);
        // A null list from the manager counts as zero.
        return entities != null ? entities.size() : 0;
    }

    public static ArrayList<Entity> getEntities(GameContext context, EntityType entityType, EntitySubType entitySubType) {
        return context.getEntityManager().getEntitiesSubType(entityType, entitySubType);
    }

    public static Entity getRandomEntity(GameContext context, EntityType entityType, EntitySubType entitySubType) {
        ArrayList<Entity> entities = getEntities(context, entityType, entitySubType);
        if (entities != null && !entities.isEmpty()) {
            // Uniform pick by index; the method returns null when the list is null or empty.
            return entities.get(RandomGenerator.nextInt(entities.size()));
        }
        return null;
    }

    public static Entity getFirstEntity(GameContext context, EntityType entityType, EntitySubType entitySubType) {
        ArrayList<Entity> entities = context.getEntityManager().getEntitiesSubType(entityType, entitySubType);
        return entities != null && !entities.isEmpty() ? entities.get(0) : null;
    }

    /**
     * Scans the size.x by size.y cells starting at pos, and any occupied cell rejects the spot at
     * once. A cell whose terrain lookup throws ArrayIndexOutOfBoundsException is skipped and
     * counts as neither kind. The spot needs at least two water and two ground cells: a 2x2 area
     * with two of each passes, while three water and one ground fails.
     */
    public static boolean isSeaCoast(GameContext context, V2d pos, V2d size) {
        int water = 0;
        int ground = 0;
        for (int i = 0; i < size.getX(); i++) {
            for (int j = 0; j < size.getY(); j++) {
                V2d cell = V2d.add(pos, new V2d(i, j));
                if (context.getGameMap().getEntity(cell) != null) {
                    return false;
                }
                try {
                    Terrain terrain = context.getGameMap().getTerrain(cell);
                    byte terrainType;
                    // A Terrain object on the cell takes precedence over the map's raw terrain
                    // type for that cell.
                    if (terrain != null) {
                        terrainType = terrain.getType();
                    } else {
                        terrainType = context.getGameMap().getTerrainType(cell);
                    }
                    if (terrainType == TerrainTypeDefinitions.WATER.getId()) {
                        water++;
                    } else if (terrainType == TerrainTypeDefinitions.GROUND.getId()) {
                        ground++;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }
        }
        return water >= 2 && ground >= 2;
    }
}
