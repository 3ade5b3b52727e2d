/*
 * Plays levels 1 and 2 through taps, drags and building control buttons, and checks the economy:
 * gold carried from the mine, the build menu's prices and placement, training against gold and the
 * workman cap, upgrades, repair and sale, and saving on pause then continuing from the menu.
 * Static helpers map world points, cells, scenario buttons and building controls to screen taps.
 * Others place finished buildings directly and step frames until a condition holds. Each test sets
 * the game speed on the task executor, reached by reflection. The state string captures level,
 * resources, entities with factors, stats and speed, so the save test can compare the game before
 * and after continue.
 */
package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificGameStats;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.MyBuilding;
import com.solsadex.game.model.entities.Unit;
import com.solsadex.game.model.entities.buildings.Castle;
import com.solsadex.game.model.entities.buildings.GoldMine;
import com.solsadex.game.model.entities.units.AxeVlad;
import com.solsadex.game.model.entities.units.Workman;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** The player's economy in a running level: gold, building, training, upgrades, repair and sale, save and continue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class PlayerEconomyTest {

	static Start.Game level(String level, double speed) {
		Start.Game game = new Start.Game(Start.launch(), level).play();
		// The speed is set after play(), on the running game's executor.
		executor(game.activity).setSpeed(speed);
		return game;
	}

	static TaskExecutor executor(Activity activity) {
		// The executor is reached by reflection through the activity's private gameController.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "gameController"), "taskExecutor");
	}

	static void tapAt(Start.Game game, V2d world) {
		PointF p = game.screenOf(world);
		game.tap(p.x, p.y);
	}

	/** A tap on a map cell, e.g. a solid cell of a building's footprint. */
	static void tapCell(Start.Game game, int x, int y) {
		tapAt(game, new V2d(x * 32 + 16, y * 32 + 16));
	}

	/** A tap on one of the scenario's screen buttons (pixels, y up). */
	static void tapUi(Start.Game game, String button) {
		V2d p = ((Playable) ReflectionHelpers.getField(game.scenario(), button)).getSpriteModel().getPosition();
		// The y coordinate is flipped with the view height, as scenario buttons keep y up.
		game.tap(p.getX(), game.view.getHeight() - p.getY());
	}

	/** The button of an open building's controls at the given offset from their centre, tapped. */
	static void tapControl(Start.Game game, MyBuilding building, int dx, int dy) {
		// Offsets are relative to the controls' centre: offset (64,-70) on controls centred at
		// (400,300) looks for a Button at (464,230).
		V2d at = V2d.add(building.getControls().getSpriteModel().getPosition(), new V2d(dx, dy));
		for (Playable control : building.getControls().getContainedPlayables()) {
			// Only a Button at exactly that point counts; any other match fails the test with the
			// point in the message.
			if (control instanceof Button && control.getSpriteModel().getPosition().equals(at)) {
				tapAt(game, at);
				return;
			}
		}
		throw new AssertionError("no control at " + at);
	}

	static <T> T first(Start.Game game, Class<T> type) {
		for (Entity entity : game.scenario().getEntityManager().getAllEntities()) {
			if (type.isInstance(entity)) {
				return type.cast(entity);
			}
		}
		return null;
	}

	/** Puts a finished building of the prototype id on the map, as the level's own buildings are. */
	@SuppressWarnings("unchecked")
	static <T> T place(Start.Game game, int id, int x, int y) {
		Entity entity = game.scenario().getEntityManager().createEntity(id, new V2d(x, y), false);
		// UNDER_CONSTRUCTION is cleared before start(), so the entity begins as a finished
		// building.
		entity.setFactor(SpecificFactors.UNDER_CONSTRUCTION, 0);
		entity.start();
		// The cast is unchecked, so a wrong type shows up only where the caller uses the result.
		return (T) entity;
	}

	static int gold(Start.Game game) {
		return game.scenario().getGameResources().getResource(SpecificGameResource.GOLD);
	}

	static void frames(Start.Game game, int max, java.util.function.BooleanSupplier until) {
		// Steps 33 ms frames until the condition holds or max frames have run. The loop never
		// fails on its own, so callers assert afterwards.
		for (int frame = 0; frame < max && !until.getAsBoolean(); frame++) {
			game.frame(33);
		}
	}

	@Test
	public void workmanBringsGoldFromTheMine() {
		Start.Game game = level("1", 0.1);
		Workman workman = first(game, Workman.class);
		tapAt(game, workman.getSpriteModel().getPosition());
		assertTrue(workman.isSelected());
		tapAt(game, first(game, GoldMine.class).getSpriteModel().getPosition());
		// The wait ends when the workman's CARRY_GOLD becomes 1.
		frames(game, 200, () -> workman.getFactor(SpecificFactors.CARRY_GOLD) == 1);
		tapCell(game, 13, 14); // sent elsewhere on its way home, it still carries the gold, as a save keeps it
		assertEquals(1, workman.getFactor(SpecificFactors.CARRY_GOLD));
		// Level 1 starts with 600 gold, and the wait ends at the first change.
		frames(game, 300, () -> gold(game) != 600);
		// The delivery adds exactly the workman's CARRY_COUNT, for example 600 + 10 = 610 for a
		// load of 10.
		assertEquals(600 + workman.getFactor(SpecificFactors.CARRY_COUNT), gold(game));
		// The on-screen gold counter must show the same number.
		assertEquals(gold(game), ((Number) ReflectionHelpers.getField(game.scenario(), "goldCounter")).getNumber());
	}

	@Test
	public void buildMenuPlacesABuildingThatWorkmenFinish() {
		Start.Game game = level("2", 0.1);
		tapUi(game, "buildButton");
		List<Button> buttons = ReflectionHelpers.getField(game.scenario(), "towerButtons");
		List<String> offered = new ArrayList<>();
		Button oldTower = null;
		for (Button button : buttons) {
			MyBuilding building = ReflectionHelpers.getField(button, "building");
			// Each offer reads the button's private building for the class and its second
			// contained playable, a Number, for the price.
			offered.add(building.getClass().getSimpleName() + " " + ((Number) button.getContainedPlayables().get(1)).getNumber());
			oldTower = building.getClass().getSimpleName().equals("OldTower") ? button : oldTower;
		}
		assertEquals(Arrays.asList("SmallTownHall 350", "Temple 400", "Farm 150", "Shipyard 300", "RoundTower 150",
				"CannonTower 220", "BlueTower 200", "OldTower 100", "MagicTower 250"), offered);

		// drag the tower from its button: the marker shows free (6) or blocked (7) under the place, 100 px above the finger
		V2d from = oldTower.getSpriteModel().getPosition();
		long down = SystemClock.uptimeMillis();
		// The finger goes down on the OldTower button, with y flipped to view pixels.
		game.touch(MotionEvent.ACTION_DOWN, from.getX(), game.view.getHeight() - from.getY(), down);
		PointF to = null;
		// Each row holds a cell x, a cell y and the expected marker frame. The finger target is
		// 100 px off the cell centre, so cell (16,12) is aimed at world (528,300).
		for (int[] place : new int[][] { {16, 12, 6}, {7, 20, 7}, {16, 12, 6} }) {
			to = game.screenOf(new V2d(place[0] * 32 + 16, place[1] * 32 + 16 - 100));
			// Two moves with a frame each let the marker follow the finger.
			for (int i = 0; i < 2; i++) {
				game.touch(MotionEvent.ACTION_MOVE, to.x, to.y, down);
				game.frame(33);
			}
			Playable marker = ReflectionHelpers.getField(oldTower, "fieldIcon");
			assertEquals(place[2], marker.getSpriteModel().getTextureInfo().getPosition());
		}
		game.touch(MotionEvent.ACTION_UP, to.x, to.y, down);
		game.frame(33);
		// The tower placed at (16,12) must cover cell (16,13).
		MyBuilding tower = (MyBuilding) game.scenario().getGameMap().getEntity(new V2d(16, 13));
		// Level 2 starts with 800 gold, and OldTower costs 100.
		assertEquals(800 - 100, gold(game));
		assertEquals(new V2d(16, 12), tower.getPosition());
		assertTrue(tower.isUnderConstruction());

		tapUi(game, "selectAll");
		tapUi(game, "selectWorkers");
		// A tap on the tower sends the selected workmen to build it.
		tapCell(game, 16, 13);
		frames(game, 150, () -> !tower.isUnderConstruction());
		assertFalse(tower.isUnderConstruction());
		// A finished tower has its full life.
		assertEquals(tower.getFactor(FactorType.MAX_LIFE), tower.getLife());

		// without enough gold the drag from the same button only tells so
		game.scenario().getGameResources().setResource(SpecificGameResource.GOLD, 50);
		tapUi(game, "buildButton");
		int buildings = game.count(EntityTypeDefinitions.BUILDING);
		// The same drag as before, now with only 50 gold.
		game.drag(from.getX(), game.view.getHeight() - from.getY(), to.x, to.y);
		assertEquals(game.activity.getString(R.string.notification_NOT_ENOUGH_GOLD), ShadowToast.getTextOfLatestToast());
		// Neither the building count nor the gold may change.
		assertEquals(buildings, game.count(EntityTypeDefinitions.BUILDING));
		assertEquals(50, gold(game));
	}

	@Test
	public void aDragFromTheButtonThatEndsBeforeItMovesOnBuildsNothing() {
		Start.Game game = level("2", 0.1);
		tapUi(game, "buildButton");
		Button oldTower = null;
		for (Button button : ReflectionHelpers.<List<Button>>getField(game.scenario(), "towerButtons")) {
			oldTower = ReflectionHelpers.getField(button, "building").getClass().getSimpleName().equals("OldTower") ? button : oldTower;
		}
		V2d from = oldTower.getSpriteModel().getPosition();
		float x = from.getX(), y = game.view.getHeight() - from.getY();
		// dropped where a workman stands on the tower's solid cells (its place's second row): nothing is built, and the
		// workman then walks off
		Workman workman = first(game, Workman.class);
		V2d cell = new V2d(workman.getPosition());
		// For a workman at cell (10,15), the finger aims at world (336, 364), which is cell
		// (10,14) less the 100-px marker offset.
		PointF to = game.screenOf(new V2d(cell.getX() * 32 + 16, (cell.getY() - 1) * 32 + 16 - 100));
		int buildings = game.count(EntityTypeDefinitions.BUILDING);
		long down = SystemClock.uptimeMillis();
		game.touch(MotionEvent.ACTION_DOWN, x, y, down);
		for (int i = 0; i < 2; i++) {
			game.touch(MotionEvent.ACTION_MOVE, to.x, to.y, down);
			game.frame(33);
		}
		game.touch(MotionEvent.ACTION_UP, to.x, to.y, down);
		game.frame(33);
		assertEquals(buildings, game.count(EntityTypeDefinitions.BUILDING));
		tapAt(game, workman.getSpriteModel().getPosition());
		tapCell(game, cell.getX() + 4, cell.getY());
		// The workman is sent four cells east, and the wait ends once it is three cells along.
		frames(game, 100, () -> workman.getPosition().getX() >= cell.getX() + 3);

		// a finger that leaves the button and lifts at once: no place was chosen
		down = SystemClock.uptimeMillis();
		game.touch(MotionEvent.ACTION_DOWN, x, y, down);
		// The finger leaves the button by 40 px and lifts after a single frame.
		game.touch(MotionEvent.ACTION_MOVE, x - 40, y, down);
		game.frame(33);
		game.touch(MotionEvent.ACTION_UP, x - 40, y, down);
		game.frame(33);
		assertEquals(buildings, game.count(EntityTypeDefinitions.BUILDING));
		// Gold stays at the starting 800.
		assertEquals(800, gold(game));
	}

	@Test
	public void trainingBuildingTrainsUnitsWithinTheCapAndGold() {
		Start.Game game = level("2", 0.05);
		// The first MyBuilding in entity order serves as the castle, and tapping its cell (7,20)
		// opens its controls.
		MyBuilding castle = first(game, MyBuilding.class);
		tapCell(game, 7, 20);
		assertNotNull(castle.getControls());
		int knights = knights(game).size();
		// Offset (64,-70) is the train button; its price is the score of entity id 2, the knight.
		tapControl(game, castle, 64, -70);
		int price = ((Unit) game.scenario().getEntityManager().getEntity(2)).getScore();
		assertEquals(800 - price, gold(game));
		game.frame(33);
		// One frame later a CLOCK-pack sprite must show somewhere inside the controls, which are
		// searched recursively.
		assertTrue(shows(castle.getControls(), SpecificPack.CLOCK));
		frames(game, 60, () -> knights(game).size() > knights);
		Entity knight = knights(game).get(knights);
		// The new knight must appear within distance 6 of the castle, with the castle's width
		// included.
		assertTrue(Calculator.calcDistance(castle.getPosition(), castle.getSize().getX(), knight.getPosition(), 1) < 6);

		game.scenario().getGameResources().setResource(SpecificGameResource.GOLD, 10);
		tapControl(game, castle, 64, -70);
		assertEquals(game.activity.getString(R.string.notification_NOT_ENOUGH_GOLD), ShadowToast.getTextOfLatestToast());
		assertEquals(10, gold(game));

		// a farm trains workmen, but not past the cap
		MyBuilding farm = place(game, 24, 16, 8);
		// Workmen are added at (14,10) until there are eight, which the farm must refuse to
		// exceed.
		while (game.scenario().getEntityManager().getEntitiesSubType(EntityTypeDefinitions.UNIT, EntitySubTypeDefinitions.WORKMAN).size() < 8) {
			game.scenario().getEntityManager().createEntity(1, new V2d(14, 10));
		}
		game.scenario().getGameResources().setResource(SpecificGameResource.GOLD, 500);
		tapCell(game, 17, 10);
		tapControl(game, farm, 64, -70);
		assertEquals(game.activity.getString(R.string.notification_MAX_WORKMAN_COUNT), ShadowToast.getTextOfLatestToast());
		assertEquals(500, gold(game));
		// The refused order must leave gold at 500 and must not mark the farm as training.
		assertFalse(farm.hasFactor(SpecificFactors.TRAINING_UNIT_NOW));
	}

	@Test
	public void upgradesOfTowerCastleAndBarracks() {
		Start.Game game = level("1", 0.05);
		// A tower (prototype 26) is placed at (14,10), and the tap on (14,11) opens it.
		MyBuilding tower = place(game, 26, 14, 10);
		int range = tower.getFactor(FactorType.RANGE), damage = tower.getFactor(FactorType.DAMAGE);
		tapCell(game, 14, 11);
		// Offset (54,50) is the range upgrade and (2,50) the damage upgrade. Each one costs and
		// adds the tower's own factor values, and moves the sprite's texture frame to 1, then to
		// 2.
		tapControl(game, tower, 54, 50);
		assertEquals(600 - tower.getFactor(SpecificFactors.RANGE_UPGRADE_COST), gold(game));
		assertEquals(range + tower.getFactor(SpecificFactors.RANGE_UPGRADE_VALUE), tower.getFactor(FactorType.RANGE));
		assertEquals(1, tower.getSpriteModel().getTextureInfo().getPosition());
		tapControl(game, tower, 2, 50);
		assertEquals(600 - tower.getFactor(SpecificFactors.RANGE_UPGRADE_COST) - tower.getFactor(SpecificFactors.DAMAGE_UPGRADE_COST), gold(game));
		assertEquals(damage + tower.getFactor(SpecificFactors.DAMAGE_UPGRADE_VALUE), tower.getFactor(FactorType.DAMAGE));
		assertEquals(2, tower.getSpriteModel().getTextureInfo().getPosition());

		// the castle's upgrade gives the soldiers it trains one more damage, the barracks' a tenth more life
		Castle castle = first(game, Castle.class);
		tapCell(game, 6, 16);
		int gold = gold(game);
		tapControl(game, castle, 0, -130);
		assertEquals(game.activity.getString(R.string.notification_CASTLE_UPGRADE), ShadowToast.getTextOfLatestToast());
		// The castle upgrade costs 40 gold.
		assertEquals(gold - 40, gold(game));
		// A knight is then trained so its damage can be compared.
		tapControl(game, castle, 64, -70);
		MyBuilding barracks = place(game, 22, 24, 12);
		tapCell(game, 25, 13);
		tapControl(game, barracks, 0, -130);
		assertEquals(game.activity.getString(R.string.notification_BARRACKS_UPGRADE), ShadowToast.getTextOfLatestToast());
		tapControl(game, barracks, 64, -70);
		int knights = knights(game).size();
		frames(game, 60, () -> knights(game).size() > knights && first(game, AxeVlad.class) != null);
		// The knight trained after the upgrade has one more damage than the first knight.
		assertEquals(knights(game).get(0).getFactor(FactorType.DAMAGE) + 1, knights(game).get(knights).getFactor(FactorType.DAMAGE));
		Unit axeman = first(game, AxeVlad.class);
		// In integer arithmetic the axeman's life is MAX_LIFE * 11 / 10, so a MAX_LIFE of 100
		// gives 110.
		assertEquals(axeman.getFactor(FactorType.MAX_LIFE) * 11 / 10, axeman.getLife());
	}

	@Test
	public void workmenRepairAndTheSellButtonRefunds() {
		Start.Game game = level("1", 0.1);
		MyBuilding tower = place(game, 29, 14, 10);
		// The 200 damage gives the workmen something to repair.
		tower.decreaseLife(200);
		tapUi(game, "selectAll");
		tapUi(game, "selectWorkers");
		tapCell(game, 14, 11);
		frames(game, 100, () -> tower.getLife() == tower.getFactor(FactorType.MAX_LIFE));
		assertEquals(tower.getFactor(FactorType.MAX_LIFE), tower.getLife());
		// Repair must have spent some of the starting 600 gold.
		assertTrue(gold(game) < 600);

		int gold = gold(game);
		tapCell(game, 14, 11);
		tapControl(game, tower, -64, -70);
		// The sale refunds 70% of CREATE_COST with integer division, so a cost of 150 refunds 105.
		assertEquals(gold + tower.getFactor(SpecificFactors.CREATE_COST) * 7 / 10, gold(game));
		game.frame(33);
		// The sold tower is gone after one frame.
		assertFalse(game.scenario().getEntityManager().getAllEntities().contains(tower));
	}

	@Test
	public void leavingSavesAndContinueBringsItBack() {
		Start.Game game = level("2", 1.0);
		// The speed button is tapped so the saved speed differs from 1.0.
		tapUi(game, "changeSpeedButton");
		game.drag(400, 200, 300, 250);
		Workman workman = first(game, Workman.class);
		tapAt(game, workman.getSpriteModel().getPosition());
		tapAt(game, first(game, GoldMine.class).getSpriteModel().getPosition());
		MyBuilding castle = first(game, MyBuilding.class);
		tapCell(game, 7, 20);
		tapControl(game, castle, 54, 50);
		tapControl(game, castle, 64, -70);
		// State is captured right after the orders, with no frame run between.
		String played = state(game.scenario(), executor(game.activity));
		// The view position in cells is the scroll offset divided by the 32-px cell size.
		V2d view = V2d.div(game.scenario().getTiledBackground().getOffset(), 32);
		assertTrue(played, castle.hasFactor(SpecificFactors.TRAINING_UNIT_NOW) && workman.getFactor(SpecificFactors.CARRY_GOLD) == 2);

		// The game is saved on pause, before the menu is opened again.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(game.activity);
		Activity menu = Start.launch();
		menu.findViewById(R.id.button_load).performClick();
		Start.Game continued = new Start.Game(Start.next(menu));
		Scenario scenario = continued.scenario();
		// The continued game must match the played one in every captured detail.
		assertEquals(played, state(scenario, executor(continued.activity)));
		// The level must restore the saved view position in cells.
		assertEquals(view, scenario.getGameLevel().getScreenPosition());
	}

	/** Level, resources, every entity with its factors, stats and speed. */
	static String state(Scenario scenario, TaskExecutor executor) {
		// TreeSet and TreeMap sort entities and factors, so the string does not depend on
		// iteration order.
		TreeSet<String> entities = new TreeSet<>();
		for (Entity entity : scenario.getEntityManager().getAllEntities()) {
			TreeMap<Integer, Integer> factors = new TreeMap<>();
			for (Map.Entry<FactorType, Integer> factor : entity.getFactors().entrySet()) {
				factors.put(factor.getKey().getId(), factor.getValue());
			}
			// Each entity is written as id@position followed by its factors keyed by factor id.
			entities.add(entity.getId() + "@" + entity.getPosition() + factors);
		}
		SpecificGameStats stats = scenario.getGameStats();
		return "level " + scenario.getGameLevel().getLevelName() + ", gold " + scenario.getGameResources().getResource(SpecificGameResource.GOLD)
				+ ", enemy gold " + scenario.getGameResources().getResource(SpecificGameResource.ENEMY_GOLD) + ", " + entities
				+ ", stats " + Arrays.asList(stats.getBuild(), stats.getKilled(), stats.getLost(), stats.getRepaired(), stats.getScore(),
						stats.getSold(), stats.getUpgraded(), stats.getTime()) + ", speed " + executor.getSpeed();
	}

	static List<Entity> knights(Start.Game game) {
		List<Entity> knights = new ArrayList<>();
		for (Entity unit : game.scenario().getEntityManager().getEntities(EntityTypeDefinitions.UNIT)) {
			// Knights are the units with id 2.
			if (unit.getId() == 2) {
				knights.add(unit);
			}
		}
		return knights;
	}

	static boolean shows(Playable playable, SpecificPack pack) {
		if (playable.getSpriteModel() != null && playable.getSpriteModel().getTextureInfo() != null
				&& playable.getSpriteModel().getTextureInfo().getPack() == pack) {
			return true;
		}
		// Children of a Number are not searched.
		for (Playable child : playable instanceof Number ? new ArrayList<Playable>() : playable.getContainedPlayables()) {
			if (shows(child, pack)) {
				return true;
			}
		}
		return false;
	}
}
