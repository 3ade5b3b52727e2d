/*
 * Runs unit training for an enemy building. It collects up to three unit types that the building's
 * factors allow in the current level and picks one at random. When trainUnit is called and
 * ENEMY_GOLD covers that unit's score, it pays and schedules eight TrainUnitEvent ticks through
 * the task executor. onEvent counts the ticks, spawns the unit on the eighth, may walk it to a
 * free random spot nearby and picks the next random type. Progress is mirrored in the building's
 * TRAINING_STEP and TRAINING_UNIT_NOW factors, so a newly built instance resumes it.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.TrainUnitEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.Unit;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class TrainEnemyUnit implements EventHandler {
	private boolean training = false;
	/**
	 * Parallel to unitTypes: index i holds the training time of unitTypes[i], and
	 * availableUnitTypes fills both lists together.
	 */
	private ArrayList<Integer> trainingTimes = new ArrayList<Integer>();
	/**
	 * -1 while idle, otherwise the number of ticks done, from 0 to 7.
	 */
	private int trainingStep = -1;
	private GameContext ctx;
	private PlayableEntity entity;

	private ArrayList<Integer> unitTypes;
	/**
	 * Index into unitTypes and trainingTimes of the type trained next; it stays -1 only when no
	 * type is available.
	 */
	private int unitPos = -1;

	public TrainEnemyUnit(GameContext ctx, PlayableEntity entity) {
		this.ctx = ctx;
		this.entity = entity;
		unitTypes = availableUnitTypes();
		if (!unitTypes.isEmpty()) {
			unitPos = RandomGenerator.nextInt(unitTypes.size());

			// A saved TRAINING_UNIT_NOW factor means training was in progress, so the saved step
			// and index are restored and ticking resumes. An index beyond the current list falls
			// back to 0.
			if (entity.hasFactor(SpecificFactors.TRAINING_UNIT_NOW)) {
				trainingStep = entity.getFactor(SpecificFactors.TRAINING_STEP);
				unitPos = entity.getFactor(SpecificFactors.TRAINING_UNIT_NOW);
				if (unitPos >= trainingTimes.size()) {
					unitPos = 0;
				}
				training = true;
				nextTick();
			}
		}
	}

	/**
	 * Each tick waits an eighth of the training time in integer division, e.g. a time of 4000
	 * gives eight delays of 500. The event carries unitPos, and onEvent reads the finished type
	 * from the event.
	 */
	private void nextTick() {
		ctx.getTaskExecutor().addTask(entity, new TrainUnitEvent(unitPos),
				trainingTimes.get(unitPos) / 8);
	}

	@Override
	public boolean onEvent(Event e) {
		switch (e.getEventType()) {
		case GameEvent.TRAIN_UNIT_STEP: {
			trainingStep++;
			// The eighth tick completes the unit. The saved factors are cleared before spawning,
			// so a resuming instance does not restart this unit.
			if (trainingStep == 8) {
				trainingStep = -1;
				entity.removeFactor(SpecificFactors.TRAINING_UNIT_NOW);
				entity.removeFactor(SpecificFactors.TRAINING_STEP);
				training = false;
				int entity_id = unitTypes.get(((TrainUnitEvent) e).getId());
				Entity createdEntity = ctx.getEntityManager().createEntity(
						entity_id, entity.getPosition());
				Entity firstEntity = AIHelper.getFirstEntity(ctx,
						EntityTypeDefinitions.ENEMY_BUILDING,
						EntitySubTypeDefinitions.MAIN);
				// Workmen stay at the spawn point. Other units try up to 20 random points within
				// TRAIN_SOLDIER_RADIUS of the building centre.
				if (!createdEntity.getEntitySubType().contains(
						EntitySubTypeDefinitions.WORKMAN)) {
					for (int i = 0; i < 20; i++) {
						V2d pos = V2d.add(V2d.add(entity.getPosition(),
								V2d.div(entity.getSize(), 2)),
								RandomGenerator.nextPointInRadius(SpecificGS.TRAIN_SOLDIER_RADIUS));

						// The first free point ends the search. The unit is only sent there when
						// the enemy main building exists and the point is more than 3 from it by
						// Calculator.calcDistance.
						if (ctx.getGameMap().isEmpty(pos, createdEntity)
								&& firstEntity != null) {
							if (Calculator.calcDistance(
									firstEntity.getPosition(),
									firstEntity.getSize().getX(), pos,
									createdEntity.getSize().getX()) > 3) {
								((Unit) createdEntity).goTo(pos);
							}
							break;
						}
					}
				}

				// A new random type is chosen for the next trainUnit call.
				unitPos = RandomGenerator.nextInt(unitTypes.size());
			} else {
				// Saving each step lets a new instance resume from this point.
				entity.setFactor(SpecificFactors.TRAINING_STEP, trainingStep);
				nextTick();
			}
			return true;
		}
		}
		return false;
	}

	/**
	 * Pokusi sa natrenovat jednotku, vrati true ak sa prave netrenuje ziadna jednotka, inak false
	 * 
	 */
	public boolean trainUnit() {
		if (unitTypes.isEmpty()) {
			return false;
		}
		// Returns true whenever nothing is training, even when gold is short and nothing starts.
		// It returns false only while a unit trains or when no type exists.
		if (!training) {

			int entityId = unitTypes.get(unitPos);
			// The cost is the SCORE factor of the entity definition for that type, and it is paid
			// from ENEMY_GOLD in full before the first tick.
			int unitMoney = ctx.getEntityManager().getEntity(entityId)
					.getFactor(SpecificFactors.SCORE);
			if (ctx.getResourceManager().getGameResources()
					.getResource(SpecificGameResource.ENEMY_GOLD) >= unitMoney) {
				training = true;
				trainingStep = 0;
				entity.setFactor(SpecificFactors.TRAINING_STEP, trainingStep);
				entity.setFactor(SpecificFactors.TRAINING_UNIT_NOW, unitPos);
				ctx.getResourceManager()
						.getGameResources()
						.changeResource(SpecificGameResource.ENEMY_GOLD,
								-unitMoney);
				nextTick();
			}
			return true;
		}
		return false;
	}

	/**
	 * Vrati ArrayList typov jednotiek, ktore tato budova moze trenovat v aktualnom leveli
	 * 
	 */
	private ArrayList<Integer> availableUnitTypes() {
		ArrayList<Integer> types = new ArrayList<Integer>();
		// A slot counts only if the building defines it and its type is available in the level.
		// Skipped slots shift later ones down, so list indices need not match slot numbers.
		if (entity.hasFactor(SpecificFactors.TRAINED_UNIT)
				&& ctx.getEntityManager().isEntityAvailableInCurrentLevel(
						entity.getFactor(SpecificFactors.TRAINED_UNIT))) {
			types.add(entity.getFactor(SpecificFactors.TRAINED_UNIT));
			trainingTimes.add(entity
					.getFactor(SpecificFactors.TRAINING_UNIT_TIME));
		}
		if (entity.hasFactor(SpecificFactors.TRAINED_UNIT2)
				&& ctx.getEntityManager().isEntityAvailableInCurrentLevel(
						entity.getFactor(SpecificFactors.TRAINED_UNIT2))) {
			types.add(entity.getFactor(SpecificFactors.TRAINED_UNIT2));
			trainingTimes.add(entity
					.getFactor(SpecificFactors.TRAINING_UNIT_TIME2));
		}
		if (entity.hasFactor(SpecificFactors.TRAINED_UNIT3)
				&& ctx.getEntityManager().isEntityAvailableInCurrentLevel(
						entity.getFactor(SpecificFactors.TRAINED_UNIT3))) {
			types.add(entity.getFactor(SpecificFactors.TRAINED_UNIT3));
			trainingTimes.add(entity
					.getFactor(SpecificFactors.TRAINING_UNIT_TIME3));
		}
		return types;
	}

	public boolean isTraining() {
		return training;
	}

	@Override
	public void doNext() {
	}

	@Override
	public void showControls(Icon ic) {
	}

}
