/*
 * Runs the computer opponent as a self-rescheduling task. start() records the main building's
 * position, sorts the level's enemy building definitions into farm, tower and barracks pools,
 * picks a first tower definition and queues the first ENEMY_AI tick. Each tick in onEvent
 * refreshes the counters through countEntities, then either trains units, builds farms, or grows
 * the army with towers and barracks, sends soldiers out once enough are idle, and queues the next
 * tick. start() must run before ticks arrive, because the pools and castlePos are only filled
 * there.
 */
package com.solsadex.game.ai;

import com.solsadex.game.AIHelper;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EnemyBuilding;
import com.solsadex.game.model.entities.EnemyTower;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.buildings.UnitsTraining;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EnemyAI extends Playable {
	
	/**
	 * Delay passed to the task executor after each handled tick; the first tick uses 1000L
	 * instead.
	 */
	private static int AI_TIMEOUT = 10000;
	
	/**
	 * Compared against the truncated result of Calculator.calcDistance, which also takes both
	 * footprints' X sizes.
	 */
	private static int MIN_BUILDING_DISTANCE = 5;
	private static int MIN_GOLD_MINE_DISTANCE = 6;
		
	/**
	 * Random positions tried per build call before it gives up and widens START_RADIUS.
	 */
	private static int TRY_COUNT = 20;
	
	/**
	 * Static, so it is drawn once when the class is initialised and shared by every instance.
	 */
	private static int MAX_TOWERS_COUNT = 6 + RandomGenerator.nextInt(3);
	
	/**
	 * Refreshed at the start of every tick; workman and soldier counts also include farms and
	 * barracks that are currently training.
	 */
	private int castleCount;
	private int workmanCount;
	private int soldiersCount;
	private int farmsCount;
	private int buildingsCount;
	private int towersCount;
	
	/**
	 * Centre for building placement; stays at the origin if no MAIN enemy building exists when
	 * start() runs.
	 */
	private V2d castlePos = new V2d(0, 0);
	/**
	 * Definition ID that the next buildTower call places; -1 means no tower definition exists, and
	 * buildTower then does nothing.
	 */
	private int towerId = -1;
	
	/**
	 * Grows by one after every build call whose TRY_COUNT attempts all fail, and never shrinks.
	 */
	private int START_RADIUS = 5;
		
	/**
	 * Definition IDs from the level, later passed to build and createEntity as templates.
	 */
	private ArrayList<Integer> availableFarms = new ArrayList<>();
	private ArrayList<Integer> availableTowers = new ArrayList<>();
	private ArrayList<Integer> availableBarracks = new ArrayList<>();
	
	/**
	 * Number of idle soldiers needed before an attack is launched; it is redrawn after each
	 * attack.
	 */
	private int attackSize;
    
	public EnemyAI(GameContext ctx) {
		super(ctx);
		
		attackSize = 2 + RandomGenerator.nextInt(3);
	}
	
	public void start() {
		// Queued first so the AI ticks even if no castle is found.
		ctx.getTaskExecutor().addTask(this, GameEvent.enemyAIEvent, 1000L);
		
		Entity castle = AIHelper.getFirstEntity(ctx, EntityTypeDefinitions.ENEMY_BUILDING, EntitySubTypeDefinitions.MAIN);
		
		if (castle != null)
			castlePos = castle.getPosition();
		
		ArrayList<Integer> allEntities = ctx.getEntityManager().getAvailableEntitiesInCurrentLevel();
		int entityId;
		Entity entity;
		
		for (int i = 0; i < allEntities.size(); i++) {
			entityId = allEntities.get(i);
			
			entity = ctx.getEntityManager().getEntity(entityId);
			
			if (entity.getType() != EntityTypeDefinitions.ENEMY_BUILDING)
				continue;
			
			// TOWER is checked before the others, so a definition that is both TOWER and BARRACKS
			// goes to the barracks pool. A definition that has none of the three subtypes is
			// ignored.
			if (entity.getEntitySubType().contains(EntitySubTypeDefinitions.TOWER)) {
				if (entity.getEntitySubType().contains(EntitySubTypeDefinitions.BARRACKS)) {
					availableBarracks.add(entityId);
				}
				else {
					availableTowers.add(entityId);
				}
			}			
			else if (entity.getEntitySubType().contains(EntitySubTypeDefinitions.FARM))
				availableFarms.add(entityId);
			
			else if (entity.getEntitySubType().contains(EntitySubTypeDefinitions.BARRACKS))
				availableBarracks.add(entityId);			
		}
		
		if (!availableTowers.isEmpty())
			towerId = availableTowers.get(RandomGenerator.nextInt(availableTowers.size()));
	}

	@Override
	public boolean onEvent(Event event) {
		int eventType = event.getEventType();
		
		// Other event types are left unhandled by returning false.
		if (eventType != GameEvent.ENEMY_AI)
			return false;
		
		// The decisions below read the fresh counts, so this must come first.
		countEntities();
						
		// Without a main building the AI only trains soldiers in barracks and never builds.
		if (castleCount == 0) {
			trainUnit(EntitySubTypeDefinitions.BARRACKS);
			L.d(this, "no castle, train unit");
		}
		else {
			// An upgrade only happens when nothing is under construction and the draw is above 7.
			// For example, a draw of 8 or 9 upgrades one random tower.
			if (buildingsWaitingForFinish() == 0 && RandomGenerator.nextInt(10) > 7) {
				Entity tower = AIHelper.getRandomEntity(ctx, EntityTypeDefinitions.ENEMY_BUILDING, EntitySubTypeDefinitions.TOWER);	
				
				if (tower != null) {
					L.d(this, "upgrade");
					
					((EnemyTower) tower).upgrade();
				}
			}
						
			// Economy branch. For example, with 3 workmen and 4 soldiers it trains workers instead
			// of growing the army.
			if (farmsCount == 0 || (workmanCount <= soldiersCount && workmanCount < 7)) {				
				// With 1 farm and 2 towers a farm is built. With 0 towers no farm is built, even
				// when farmsCount is 0.
				if (farmsCount < towersCount && farmsCount < 3) {
					L.d(this, "build farm");
					
					build(availableFarms.get(RandomGenerator.nextInt(availableFarms.size())));
				}
				
				if (farmsCount > 0) {
					L.d(this, "train farmer");
					
					trainUnit(EntitySubTypeDefinitions.FARM);	
				}
			}
			else {
				// For example, 10 soldiers plus 3 towers with a single farm gives 13, which is
				// above 12, so a second farm is placed.
				if (soldiersCount + towersCount > 12 && farmsCount < 2) {
					L.d(this, "build second farm");
					
					build(availableFarms.get(RandomGenerator.nextInt(availableFarms.size())));
				}
				
				// The army must exceed the tower count by at least one. For example, 3 soldiers
				// and 2 towers allow expansion; otherwise the AI trains a soldier instead.
				if (soldiersCount >= towersCount + 1 && towersCount <= MAX_TOWERS_COUNT) {
					// Below a random threshold of one or more towers, a tower is always chosen.
					if (towersCount < RandomGenerator.nextInt(3) + 1) {
						L.d(this, "build tower");
						
						buildTower();
					}
					else {						
						L.d(this, "build tower or barracks");
						
						// When there are already more barracks than barracks definitions, a tower
						// is built instead.
						if (AIHelper.countEntities(ctx, EntityTypeDefinitions.ENEMY_BUILDING, EntitySubTypeDefinitions.BARRACKS) > availableBarracks.size()) {
							buildTower();
						}
						else {
							// Removes the IDs of existing barracks from the definition pool,
							// leaving definitions with no matching entity ID.
							Set<Integer> availableBarracksSet = new HashSet<>(availableBarracks);
							
							ArrayList<Entity> barracks = AIHelper.getEntities(ctx, EntityTypeDefinitions.ENEMY_BUILDING, EntitySubTypeDefinitions.BARRACKS);
							
							Entity barrack;
							
							for (int i = 0; i < barracks.size(); i++) {
								barrack = barracks.get(i);
								
								availableBarracksSet.remove(barrack.getId());
							}
							
							if (!availableBarracksSet.isEmpty()) {
								int newBarrackId = (Integer) availableBarracksSet.toArray()[RandomGenerator.nextInt(availableBarracksSet.size())];
								
								// The chance of choosing a barracks grows with the tower count.
								// For example, with 2 towers only draws 0 and 1 pick the barracks.
								if (RandomGenerator.nextInt(5) < towersCount) {
									build(newBarrackId);
								}
								else {
									buildTower();
								}
							}
							else {
								buildTower();
							}
						}						
					}
				}
				else {
					L.d(this, "train unit");
					
					trainUnit(EntitySubTypeDefinitions.BARRACKS);
				}
			}					
		}			
		
		//move soldiers to attack
		if (!availableTowers.isEmpty()) {
			sendSoldiersToEnemyVillage();
		}
		
		// Without this re-queue the AI would stop after one tick.
		ctx.getTaskExecutor().addTask(this, GameEvent.enemyAIEvent, AI_TIMEOUT);
		
		return true;
	}
	
	/**
	 * The tower definition changes only after a successful build, so a failed attempt retries the
	 * same one next time.
	 */
	private void buildTower() {
		if (towerId != -1) {
			if (build(towerId) && !availableTowers.isEmpty())
				towerId = availableTowers.get(RandomGenerator.nextInt(availableTowers.size()));
		}
	}
	
	private int getGold() {
		return ctx.getResourceManager().getGameResources().getResource(SpecificGameResource.ENEMY_GOLD);
	}
	
	/**
	 * A FIND_RANGE of Integer.MAX_VALUE marks a soldier as already sent, so it is not counted as
	 * idle again. For example, with attackSize 3 and three idle soldiers, every soldier is sent
	 * out.
	 */
	private void sendSoldiersToEnemyVillage() {
		ArrayList<Entity> units = AIHelper.getEntities(ctx, EntityTypeDefinitions.ENEMY_UNIT, EntitySubTypeDefinitions.SOLDIER);
		
		if (units == null)			
			return;
		
		int readyToFight = 0;
		
		Entity unit;
		
		for (int i = 0; i < units.size(); i++) {
			unit = units.get(i);
			
			if (unit.getFactor(FactorType.FIND_RANGE) != Integer.MAX_VALUE)
				readyToFight++;
		}
		
		if (readyToFight >= attackSize) {
			Entity soldier;
			
			attackSize = 2 + RandomGenerator.nextInt(4);
			
			for (int i = 0; i < units.size(); i++) {
				soldier = units.get(i);
				
				soldier.setFactor(FactorType.FIND_RANGE, Integer.MAX_VALUE);
			}
		}
	}
	
	//trains a unit in a random building of the given subtype
	//returns true if training started, otherwise false
	private boolean trainUnit(EntitySubTypeDefinitions buildingSubType) {
		// The list is shuffled so the first building that accepts training is random. Each
		// building of the subtype is cast to UnitsTraining.
		ArrayList<Entity> buildings = AIHelper.getEntities(ctx, EntityTypeDefinitions.ENEMY_BUILDING, buildingSubType);
		
		if (buildings != null) {
			Collections.shuffle(buildings);
			
			UnitsTraining b;
			
			for (int i = 0; i < buildings.size(); i++) {
				b = (UnitsTraining) buildings.get(i);
				
				if (b.trainUnit()) {
					return true;
				}
			}			
		}
		
		return false;		
	}
	
	//builds building if there is enough free space and gold
	//returns true if building started, or false if error occurred
	private boolean build(int entityId) {
		// Gold is checked first. Then only one building may be under construction at a time.
		if (!haveEnoughGoldToBuild(entityId))
			return false;
		
		if (buildingsWaitingForFinish() != 0)
			return false;
		
		Entity building = ctx.getEntityManager().getEntity(entityId);

		boolean placeSuitable;
		
		int attempt = 0;
		// attempt is declared outside the loop so that attempt == TRY_COUNT afterwards means no
		// position passed.
		for (attempt = 0; attempt < TRY_COUNT; attempt++) {
			placeSuitable = true;
			
			// The search area widens with the number of buildings. For example, START_RADIUS 5
			// with 4 buildings gives a radius of 9.
			int searchRadius = START_RADIUS + buildingsCount;
			
			V2d position = V2d.add(castlePos, RandomGenerator.nextPointInRadius(searchRadius));
			
			ArrayList<Entity> buildings = ctx.getEntityManager().getEntities(EntityTypeDefinitions.ENEMY_BUILDING);
			int distance;
			
			for (int i = 0; i < buildings.size(); i++) {
				Entity aBuilding = buildings.get(i);
				
				distance = (int) Calculator.calcDistance(position, building.getSize().getX(), 
						aBuilding.getPosition(), aBuilding.getSize().getX());
				
				if (distance < MIN_BUILDING_DISTANCE) {
					placeSuitable = false;
					
					break;
				}
			}
			
			ArrayList<Entity> goldMines = ctx.getEntityManager().getEntities(EntityTypeDefinitions.GOLD_MINE);
			
			Entity goldMine;
			
			for (int i = 0; i < goldMines.size(); i++) {
				goldMine = goldMines.get(i);
				
				distance = (int) Calculator.calcDistance(position, building.getSize().getX(), 
						goldMine.getPosition(), goldMine.getSize().getX());
				
				if (distance < MIN_GOLD_MINE_DISTANCE) {
					placeSuitable = false;
					
					break;
				}
			}
			
			// A position must clear both distance checks and the building's own canBuild test.
			if (placeSuitable && ((EnemyBuilding) building).canBuild(position)) {
				Entity newBuilding = ctx.getEntityManager().createEntity(entityId, position, null, false, false);
				
				// The cost is read from the created entity and subtracted from enemy gold.
				ctx.getResourceManager().getGameResources().changeResource(SpecificGameResource.ENEMY_GOLD, 
					-newBuilding.getFactor(SpecificFactors.CREATE_COST));
				
				// The building starts at a quarter of its maximum life plus one. For example,
				// MAX_LIFE 100 gives 26, so it counts as under construction until healed to full.
				newBuilding.setLife(newBuilding.getFactor(FactorType.MAX_LIFE) / 4 + 1);
				
				newBuilding.start();
								
				break;
			}			
		}
		
		// attempt reaches TRY_COUNT only when the loop finishes without the break.
		if (attempt == TRY_COUNT) {
			START_RADIUS++;
			
			return false;
		}
		
		return true;
	}
	
	//returns the number of buildings that are in the process of creation
	private int buildingsWaitingForFinish() {
		int count = 0;
		ArrayList<Entity> buildings = ctx.getEntityManager().getEntities(EntityTypeDefinitions.ENEMY_BUILDING);
		Entity building;
		
		for (int i = 0; i < buildings.size(); i++) {
			building = buildings.get(i);
			
			if (building.getLife() < building.getFactor(FactorType.MAX_LIFE))
				count++;
		}
		
		return count;
	}
	
	/**
	 * Counts buildings that are training, not queued units, so each training building adds one.
	 */
	private int unitsTrained(EntitySubType subType) {
		int count = 0;
		ArrayList<Entity> entities = AIHelper.getEntities(ctx, EntityTypeDefinitions.ENEMY_BUILDING, subType);
		
		if (entities == null)
			return 0;
		
		UnitsTraining unitsTraining;
		
		for (int i = 0; i < entities.size(); i++) {
			unitsTraining = (UnitsTraining) entities.get(i);
			
			if (unitsTraining.isTraining())
				count++;
		}
		
		return count;
	}
	
	//checks if there is enough gold to build the given entity
	private boolean haveEnoughGoldToBuild(int entityId) {
		// The cost is read from the definition entity, not from a created instance.
		int cost = ctx.getEntityManager().getEntity(entityId).getFactor(SpecificFactors.CREATE_COST);
		
		if (getGold() >= cost) {			
			return true;
		}
		
		return false;
	}
	
	private void countEntities() {
		castleCount = AIHelper.countEntities(ctx, EntityTypeDefinitions.ENEMY_BUILDING, EntitySubTypeDefinitions.MAIN);
		workmanCount = AIHelper.countEntities(ctx, EntityTypeDefinitions.ENEMY_UNIT, EntitySubTypeDefinitions.WORKMAN);
		soldiersCount = AIHelper.countEntities(ctx, EntityTypeDefinitions.ENEMY_UNIT, EntitySubTypeDefinitions.SOLDIER);
		farmsCount = AIHelper.countEntities(ctx, EntityTypeDefinitions.ENEMY_BUILDING, EntitySubTypeDefinitions.FARM);
		towersCount = AIHelper.countEntities(ctx, EntityTypeDefinitions.ENEMY_BUILDING, EntitySubTypeDefinitions.TOWER);
		buildingsCount = ctx.getEntityManager().getEntities(EntityTypeDefinitions.ENEMY_BUILDING).size();
		// Units still in training are counted ahead of time, so the AI does not keep queuing more
		// while they train.
		workmanCount += unitsTrained(EntitySubTypeDefinitions.FARM);
		soldiersCount += unitsTrained(EntitySubTypeDefinitions.BARRACKS);
	}
}
