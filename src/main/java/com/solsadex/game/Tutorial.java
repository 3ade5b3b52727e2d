/*
 * Shows one-time tutorial hints as notifications. Game code calls the hook methods when the player
 * acts, and each hint has its own flag so it appears at most once. start begins a timed chain of
 * TUTORIAL events handled in onEvent, which shows the scroll-map hint and then the open-build
 * hint, TUTORIAL_DELAY apart. Building a tower or farm schedules one more TUTORIAL event, so the
 * next event shows the gold-mine hint if it has not yet appeared.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Playable;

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
	/**
	 * Set by start; only createdMyUnit checks it.
	 */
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
						"TUTORIAL_CREATED_SECOND_MY_UNIT2", GS.NOTIFICATION_LONG_TIME);
			} else {
				ctx.getNotificationsManager().showNotification(
						"TUTORIAL_CREATED_SECOND_MY_UNIT", GS.NOTIFICATION_LONG_TIME);
			}
			createdSecondMyUnit = true;
		}
	}

	public void buildBuilding() {
		if (!buildBuilding) {
			ctx.getNotificationsManager().showNotification(
					"TUTORIAL_FINISH_BUILDING", GS.NOTIFICATION_LONG_TIME);
			buildBuilding = true;
		}
	}

	public void buildTower() {
		if (!buildTower) {
			ctx.getNotificationsManager().showNotification(
					"TUTORIAL_UPGRADE_TOWER", GS.NOTIFICATION_LONG_TIME);
			buildTower = true;
			// Queues a TUTORIAL event that leads to the gold-mine hint in onEvent after
			// TUTORIAL_DELAY.
			ctx.getTaskExecutor().addTask(this, new Event(GameEvent.TUTORIAL), SpecificGS.TUTORIAL_DELAY);
		}
	}

	public void buildFarm() {
		if (!buildFarm) {
			ctx.getNotificationsManager().showNotification(
					"TUTORIAL_TRAIN_UNIT", GS.NOTIFICATION_LONG_TIME);
			buildFarm = true;
			ctx.getTaskExecutor().addTask(this, new Event(GameEvent.TUTORIAL), SpecificGS.TUTORIAL_DELAY);
		}
	}

	public void goToGoldMine() {
		if (!goToGoldMine) {
			ctx.getNotificationsManager().showNotification(
					"TUTORIAL_GO_TO_GOLDMINE", GS.NOTIFICATION_LONG_TIME);
			goToGoldMine = true;
		}
	}

	public void damagedBuilding() {
		if (!repairTower) {
			ctx.getNotificationsManager().showNotification(
					"TUTORIAL_REPAIR_BUILDING", GS.NOTIFICATION_LONG_TIME);
			repairTower = true;
		}
	}

	public void openBuild() {
		if (!openedBuild) {
			ctx.getNotificationsManager().showNotification(
					"TUTORIAL_CHOOSE_BUILDING", GS.NOTIFICATION_LONG_TIME);
			openedBuild = true;
		}
	}

	public void start() {
		started = true;
		// The first event comes after TUTORIAL_DELAY, not at once.
		ctx.getTaskExecutor().addTask(this, GameEvent.tutorialEvent, SpecificGS.TUTORIAL_DELAY);
	}

	@Override
	public boolean onEvent(Event e) {
		if (e.getEventType() == GameEvent.TUTORIAL) {
			// The branches run in order: the gold-mine hint once a tower or farm exists, then the
			// scroll-map hint, which schedules one more event, then the open-build hint. After all
			// three have shown, further TUTORIAL events change nothing but still return true.
			if ((buildTower || buildFarm) && !goToGoldMine) {
				goToGoldMine();
			} else if (!scrollMap) {
				ctx.getNotificationsManager().showNotification(
						"TUTORIAL_SCROLL_MAP", GS.NOTIFICATION_LONG_TIME);
				scrollMap = true;
				ctx.getTaskExecutor().addTask(this, new Event(GameEvent.TUTORIAL), SpecificGS.TUTORIAL_DELAY);
			} else {
				if (!clickBuildButton) {
					clickBuildButton = true;
					ctx.getNotificationsManager().showNotification(
							"TUTORIAL_OPEN_BUILD", GS.NOTIFICATION_LONG_TIME);
				}
			}
			return true;
		}

		return false;
	}
}
