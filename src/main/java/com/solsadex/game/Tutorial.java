package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Playable;

/**
 * Tutorial hints. Each flag ensures its hint is shown at most once.
 */
public class Tutorial extends Playable {

	private boolean buildTower = false;
	private boolean createdMyUnit = false;
	private boolean createdSecondMyUnit = false;
	private boolean goToGoldMine = false;
	private boolean buildFarm = false;
	private boolean scrollMap = false;
	private boolean clickBuildButton = false;
	private boolean openedBuild = false;
	private boolean buildBuilding = false;
	private boolean repairTower = false;
	private boolean started = false;

	public Tutorial(GameContext ctx) {
		super(ctx);
	}

	public void createdMyUnit() {
		// The first unit created shows nothing. The second shows a hint chosen by multitouch
		// support, and later units show nothing. The level's own units, started before the
		// tutorial, do not count.
		if (!started) {
			return;
		}
		if (!createdMyUnit) {
			createdMyUnit = true;
		} else if (!createdSecondMyUnit) {
			if (ctx.getGameListener().isMultitouchSupported()) {
				ctx.getNotificationsManager().showNotification(
						"TUTORIAL_CREATED_SECOND_MY_UNIT2", 1);
			} else {
				ctx.getNotificationsManager().showNotification(
						"TUTORIAL_CREATED_SECOND_MY_UNIT", 1);
			}
			createdSecondMyUnit = true;
		}
	}

	public void buildBuilding() {
		if (!buildBuilding) {
			ctx.getNotificationsManager().showNotification(
					"TUTORIAL_FINISH_BUILDING", 1);
			buildBuilding = true;
		}
	}

	public void buildTower() {
		if (!buildTower) {
			ctx.getNotificationsManager().showNotification(
					"TUTORIAL_UPGRADE_TOWER", 1);
			buildTower = true;
			// Starts the timed hint chain handled in onEvent.
			ctx.getTaskExecutor().addTask(this, new Event(104), 8000);
		}
	}

	public void buildFarm() {
		if (!buildFarm) {
			ctx.getNotificationsManager().showNotification(
					"TUTORIAL_TRAIN_UNIT", 1);
			buildFarm = true;
			ctx.getTaskExecutor().addTask(this, new Event(104), 8000);
		}
	}

	public void goToGoldMine() {
		if (!goToGoldMine) {
			ctx.getNotificationsManager().showNotification(
					"TUTORIAL_GO_TO_GOLDMINE", 1);
			goToGoldMine = true;
		}
	}

	public void damagedBuilding() {
		if (!repairTower) {
			ctx.getNotificationsManager().showNotification(
					"TUTORIAL_REPAIR_BUILDING", 1);
			repairTower = true;
		}
	}

	public void openBuild() {
		if (!openedBuild) {
			ctx.getNotificationsManager().showNotification(
					"TUTORIAL_CHOOSE_BUILDING", 1);
			openedBuild = true;
		}
	}

	public void start() {
		started = true;
		ctx.getTaskExecutor().addTask(this, GameEvent.tutorialEvent, 8000);
	}

	@Override
	public boolean onEvent(Event e) {
		if (e.getEventType() == 104) {
			// After a tower or farm, the gold mine hint takes priority and does not schedule
			// another step.
			if ((buildTower || buildFarm) && !goToGoldMine) {
				goToGoldMine();
			} else if (!scrollMap) {
				ctx.getNotificationsManager().showNotification(
						"TUTORIAL_SCROLL_MAP", 1);
				scrollMap = true;
				ctx.getTaskExecutor().addTask(this, new Event(104), 8000);
			} else {
				if (!clickBuildButton) {
					clickBuildButton = true;
					ctx.getNotificationsManager().showNotification(
							"TUTORIAL_OPEN_BUILD", 1);
				}
			}
			return true;
		}

		return false;
	}
}
