/*
 * Handles one training slot of a player building, chosen by unitPos 0 to 2, which selects the unit
 * type and training time from the building's factors. showControls adds a button with the unit
 * picture, its cost and, while training, a clock frame. A click calls trainSoldier, which pays
 * GOLD and schedules CLOCK_LENGTH TrainUnitEvent ticks. onEvent handles only ticks that carry its
 * own unitPos and spawns the unit when the clock fills. Slot instances share the building's
 * TRAINING_UNIT_NOW factor, which holds the soldier id in training, and TRAINING_STEP.
 * showControls hides the buttons of slots whose soldier differs from the one in training.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.TrainUnitEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.MyBuilding;
import com.solsadex.game.model.entities.Unit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

public class TrainUnit implements EventHandler {
	private GameContext ctx;
	private PlayableEntity entity;

	/**
	 * -1 while idle, otherwise the number of ticks done; it is also the frame of the clock
	 * texture.
	 */
	private int trainingStep = -1;
	private int unitPos;

	public TrainUnit(GameContext ctx, PlayableEntity entity, int unitPos) {
		this.ctx = ctx;
		this.entity = entity;
		this.unitPos = unitPos;
		// Resumes only when the saved soldier id matches this slot's, and counting continues from
		// the saved step.
		if (entity.hasFactor(SpecificFactors.TRAINING_UNIT_NOW)
				&& entity.getFactor(SpecificFactors.TRAINING_UNIT_NOW) == getSoldierId()) {
			trainingStep = entity.getFactor(SpecificFactors.TRAINING_STEP);
			nextTick();
		}

	}

	/**
	 * Any unitPos outside 0 to 2 gives soldier id 0, and getTrainingTime below gives 0 as well.
	 */
	private int getSoldierId() {
		switch (unitPos) {
		case 0:
			return entity.getFactor(SpecificFactors.TRAINED_UNIT);
		case 1:
			return entity.getFactor(SpecificFactors.TRAINED_UNIT2);
		case 2:
			return entity.getFactor(SpecificFactors.TRAINED_UNIT3);
		default:
			return 0;
		}
	}

	private int getTrainingTime() {
		switch (unitPos) {

		case 0:
			return entity.getFactor(SpecificFactors.TRAINING_UNIT_TIME);
		case 1:
			return entity.getFactor(SpecificFactors.TRAINING_UNIT_TIME2);
		case 2:
			return entity.getFactor(SpecificFactors.TRAINING_UNIT_TIME3);
		default:
			return 0;
		}
	}

	@Override
	public void showControls(Icon ic) {
		if (!entity.hasFactor(SpecificFactors.TRAINING_UNIT_NOW)
				|| entity.getFactor(SpecificFactors.TRAINING_UNIT_NOW) == getSoldierId()) {
			V2d pos = ic.getSpriteModel().getPosition();
			// Buttons sit 70 above the icon, 64 apart: slot 0 at x 64, slot 1 at 0, slot 2 at -64.
			int x = 64 - unitPos * 64;
			Button button = new Button(ctx, new TextureInfo(
					SpecificPack.UI_CONTROLLS, Category.BUTTON), V2d.add(pos, new V2d(x,
					-70)), true);
			if (trainingStep != -1) {
				Icon clock = new Icon(ctx, new TextureInfo(
						SpecificPack.CLOCK, trainingStep), V2d.add(pos,
						new V2d(x, -70)));
				clock.getSpriteModel().setContainsRelativePositioning(false);
				button.add(clock);
			}
			// The picture is the STOP-state texture of the unit definition, shown at size 64.
			TextureInfo ti = ((Unit) ctx.getEntityManager().getEntity(
					getSoldierId())).getTextureInfo(UnitStateDefinitions.STOP);
			Icon icon = new Icon(ctx, ti, V2d.add(pos,
					new V2d(x, -70)));
			icon.getSpriteModel().setContainsRelativePositioning(false);
			icon.getSpriteModel().setRequestedSize(V2d.V64);
			button.add(icon);
			ic.add(button);
			// The label shows the unit's score, which trainSoldier charges as the GOLD price.
			com.solsadex.game.model.ui.Number number = new com.solsadex.game.model.ui.Number(
					ctx, V2d.add(pos, new V2d(x, -70)),
					getMoneyForTrainSoldier(), FontType.BLACK,
					MyBuilding.getNumberSize(), TextAlign.CENTER);
			number.getSpriteModel().setShiftable(true);
			number.getSpriteModel().setContainsRelativePositioning(false);
			ic.add(number);
			// The click result is true when training started or when the workman cap refused the
			// unit, and false otherwise.
			button.setOnClickListener(new OnClickListener() {
				@Override
				public boolean onClick() {
					return trainSoldier();
				}
			});
		}
	}

	private int getMoneyForTrainSoldier() {
		return ((Unit) ctx.getEntityManager().getEntity(getSoldierId()))
				.getScore();
	}

	protected boolean trainSoldier() {
		boolean enough = ctx.getResourceManager().getGameResources()
				.getResource(SpecificGameResource.GOLD) >= getMoneyForTrainSoldier();

		// A new unit needs enough gold and this slot idle.
		if (enough && trainingStep == -1) {
			if (ctx.getEntityManager().getEntity(getSoldierId())
					.getEntitySubType().contains(EntitySubTypeDefinitions.WORKMAN)) {
				// The workman cap is checked before paying, so a refused workman costs nothing. It
				// returns true, so the click counts as handled.
				if (AIHelper.countEntities(ctx,
						EntityTypeDefinitions.UNIT,
						EntitySubTypeDefinitions.WORKMAN) > SpecificGS.MAX_WORKMAN) {
					ctx.getNotificationsManager().showNotification(
							"MAX_WORKMAN_COUNT", GS.NOTIFICATION_SHORT_TIME);
					return true;
				}
			}

			ctx.getResourceManager().getGameResources()
					.changeResource(SpecificGameResource.GOLD,
							-getMoneyForTrainSoldier());
			trainingStep = 0;
			entity.setFactor(SpecificFactors.TRAINING_STEP, trainingStep);
			entity.setFactor(SpecificFactors.TRAINING_UNIT_NOW, getSoldierId());
			// The refresh redraws the controls, which hides the other slots' buttons and shows the
			// clock.
			ctx.getTaskExecutor().addTask(entity, GameEvent.refreshControlsEvent, 0);
			nextTick();
			return true;
		}
		// When both hold, the busy-slot notice takes precedence over the gold notice.
		if (trainingStep != -1) {
			ctx.getNotificationsManager().showNotification(
					"WAIT_FOR_SOLDIER_TRAINING", GS.NOTIFICATION_SHORT_TIME);
		} else if (!enough) {
			ctx.getNotificationsManager().showNotification("NOT_ENOUGH_GOLD",
					GS.NOTIFICATION_SHORT_TIME);
		}

		return false;
	}

	@Override
	public boolean onEvent(Event e) {
		switch (e.getEventType()) {
		case GameEvent.TRAIN_UNIT_STEP: {
			if (((TrainUnitEvent) e).getId() == unitPos) {
				trainingStep++;
				// After CLOCK_LENGTH ticks the unit spawns at the building position.
				if (trainingStep == SpecificGS.CLOCK_LENGTH) {
					trainingStep = -1;
					Entity createdEntity = ctx.getEntityManager()
							.createEntity(getSoldierId(), entity.getPosition());
					// Upgrades apply only to soldiers. Level 1 adds 1 damage, and level 2 adds a
					// tenth of life, truncated, e.g. 55 becomes 60.
					if (entity.hasFactor(SpecificFactors.UPGRADED)
							&& createdEntity.getEntitySubType().contains(
									EntitySubTypeDefinitions.SOLDIER)) {
						if (entity.getFactor(SpecificFactors.UPGRADED) == 1) {
							createdEntity.changeFactor(FactorType.DAMAGE, 1);
						} else if (entity
								.getFactor(SpecificFactors.UPGRADED) == 2) {
							createdEntity.setLife(createdEntity.getLife()
									+ (int) (createdEntity.getLife() * 0.1));
						}
					}
					Entity firstEntity = AIHelper.getFirstEntity(ctx,
							EntityTypeDefinitions.BUILDING,
							EntitySubTypeDefinitions.MAIN);
					if (!createdEntity
							.getEntitySubType()
							.contains(EntitySubTypeDefinitions.WORKMAN)) {
						// Tries up to 20 random points around the building centre, and the first
						// free one ends the search. The unit walks there unless the player's main
						// building exists and lies within 3 of the point, in which case it stays
						// at the spawn.
						for (int i = 0; i < 20; i++) {
							V2d pos = V2d.add(
									V2d.add(entity.getPosition(),
											V2d.div(entity.getSize(), 2)),
									RandomGenerator.nextPointInRadius(SpecificGS.TRAIN_SOLDIER_RADIUS));
							if (ctx.getGameMap().isEmpty(pos, createdEntity)) {
								if (firstEntity != null
										&& !(Calculator.calcDistance(
												firstEntity.getPosition(),
												firstEntity.getSize().getX(),
												pos,
												createdEntity.getSize().getX()) > 3)) {
									break;
								}
								((Unit) createdEntity).goTo(pos);
								break;
							}
						}
					}
					// Cleared after spawning, so the hidden buttons return on the refresh below.
					entity.removeFactor(SpecificFactors.TRAINING_UNIT_NOW);
					entity.removeFactor(SpecificFactors.TRAINING_STEP);
				} else {
					entity.setFactor(SpecificFactors.TRAINING_STEP,
							trainingStep);
					nextTick();
				}
				// Refreshing after every tick keeps the clock frame current.
				ctx.getTaskExecutor().addTask(entity, new Event(GameEvent.REFRESH_CONTROLS), 0);
				return true;
			}
		}
		}
		return false;
	}

	private void nextTick() {
		// Each tick waits the training time divided by CLOCK_LENGTH in integer division.
		ctx.getTaskExecutor().addTask(entity, new TrainUnitEvent(unitPos),
				getTrainingTime() / SpecificGS.CLOCK_LENGTH);
	}

	@Override
	public void doNext() {
	}

}
