package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solsadex.game.model.entities.MyBuilding;
import com.solsadex.game.model.entities.buildings.Castle;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.util.V2d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tutorial of level 1 (issue 7, job 7): each hint once, at its step, with its text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class TutorialTest {

	/** Level 1 whose frames note each toast shown. */
	private static class Level extends Start.Game {
		List<String> toasts; // filled from the first frame, which runs in the super constructor
		int step;

		Level(Activity menu) {
			super(menu, "1");
		}

		@Override
		void frame(long millis) {
			super.frame(millis);
			toasts = toasts == null ? new ArrayList<>() : toasts;
			while (toasts.size() < ShadowToast.shownToastCount()) {
				toasts.add(ShadowToast.getTextOfLatestToast());
			}
		}

		void until(int max, BooleanSupplier done) {
			for (int frame = 0; frame < max && !done.getAsBoolean(); frame++) {
				frame(33);
			}
		}

		/** The tutorial's hints among the toasts shown. */
		List<String> hints() {
			List<String> hints = new ArrayList<>();
			for (String toast : toasts) {
				for (java.lang.reflect.Field text : R.string.class.getFields()) {
					if (text.getName().startsWith("notification_TUTORIAL_") && toast.equals(activity.getString((Integer) ReflectionHelpers.getStaticField(R.string.class, text.getName())))) {
						hints.add(toast);
					}
				}
			}
			return hints;
		}

		/** Runs frames until the hint shows, then checks that it is the next hint and shows once. */
		void hint(int text, int max) {
			String hint = activity.getString(text);
			until(max, () -> toasts.contains(hint));
			assertEquals(hint, hints().get(hints().size() - 1));
			assertEquals(hints().toString(), ++step, hints().size());
		}

		/** Drags the building of the open build menu's button onto the map cell, and lets the workmen finish it. */
		MyBuilding build(String building, int x, int y, int hint) {
			V2d from = null;
			for (Button button : new ArrayList<Button>(ReflectionHelpers.getField(scenario(), "towerButtons"))) {
				from = ReflectionHelpers.getField(button, "building").getClass().getSimpleName().equals(building) ? button.getSpriteModel().getPosition() : from;
			}
			long down = SystemClock.uptimeMillis();
			touch(MotionEvent.ACTION_DOWN, from.getX(), view.getHeight() - from.getY(), down);
			PointF to = screenOf(new V2d(x * 32 + 16, y * 32 + 16 - 100));
			for (int i = 0; i < 2; i++) {
				touch(MotionEvent.ACTION_MOVE, to.x, to.y, down);
				frame(33);
			}
			touch(MotionEvent.ACTION_UP, to.x, to.y, down);
			frame(33);
			MyBuilding placed = (MyBuilding) scenario().getGameMap().getEntity(new V2d(x + 1, y + 1));
			if (hint != 0) {
				hint(hint, 1);
			}
			PlayerEconomyTest.tapUi(this, "selectAll");
			PlayerEconomyTest.tapUi(this, "selectWorkers");
			PlayerEconomyTest.tapCell(this, x + 1, y + 1);
			until(200, () -> !placed.isUnderConstruction());
			return placed;
		}
	}

	@Test
	public void eachHintShowsOnceAtItsStep() {
		Activity menu = Start.launch();
		Level game = new Level(menu);
		PlayerEconomyTest.executor(game.activity).setSpeed(0.1);
		game.play();
		// the timed hints, then the build menu and the first building (behind the castle, out of the enemy's way)
		game.hint(R.string.notification_TUTORIAL_SCROLL_MAP, 60);
		game.hint(R.string.notification_TUTORIAL_OPEN_BUILD, 60);
		PlayerEconomyTest.tapUi(game, "buildButton");
		game.hint(R.string.notification_TUTORIAL_CHOOSE_BUILDING, 1);
		MyBuilding tower = game.build("RoundTower", 2, 13, R.string.notification_TUTORIAL_FINISH_BUILDING);
		game.hint(R.string.notification_TUTORIAL_UPGRADE_TOWER, 1);
		game.hint(R.string.notification_TUTORIAL_GO_TO_GOLDMINE, 60);
		PlayerEconomyTest.tapUi(game, "buildButton");
		MyBuilding farm = game.build("Farm", 1, 19, 0);
		game.hint(R.string.notification_TUTORIAL_TRAIN_UNIT, 1);
		// two units trained at once, in the castle and in the new farm
		PlayerEconomyTest.tapCell(game, 6, 16);
		PlayerEconomyTest.tapControl(game, PlayerEconomyTest.first(game, Castle.class), 64, -70);
		PlayerEconomyTest.tapCell(game, 2, 20);
		PlayerEconomyTest.tapControl(game, farm, 64, -70);
		game.hint(R.string.notification_TUTORIAL_CREATED_SECOND_MY_UNIT2, 60);
		// an enemy's hit on the tower
		tower.decreaseLife(10);
		game.frame(33);
		game.hint(R.string.notification_TUTORIAL_REPAIR_BUILDING, 1);
		tower.decreaseLife(10);
		game.until(30, () -> false);
		assertEquals(9, game.hints().size());
	}
}
