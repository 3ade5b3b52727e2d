/*
 * Drives level 1 through real touch and key events on the game view and checks the results in the
 * scenario. It covers scrolling and the minimap box, zoom and its saved size, selection by tap,
 * group buttons and a two-finger rectangle, movement and attack orders, target choice, the speed
 * toggle and the back key. Each test starts from a freshly played level, and helpers turn
 * controls, entities and map cells into screen taps. Private scenario fields and the task executor
 * are reached by reflection.
 */
package com.belteza.medievalempires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The player's controls in level 1 (issue 6, jobs 1-5, 11, 12), on an 800x480 game view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class PlayerControlTest {

	/**
	 * Replaced before each test, so no test sees another's state.
	 */
	private Start.Game game;

	@Before
	public void playLevelOne() {
		game = new Start.Game(Start.launch(), "1").play();
	}

	private Playable ui(String name) {
		// Reads the named private field of the scenario, such as "zoomIn" or "miniMap".
		return ReflectionHelpers.getField(game.scenario(), name);
	}

	/** A tap on an on-screen control (its position is in pixels, y up). */
	private void tap(Playable control) {
		V2d p = control.getSpriteModel().getPosition();
		// The y coordinate is flipped with the view height: a control at y 40 on a 480-px view is
		// touched at y 440.
		game.tap(p.getX(), game.view.getHeight() - p.getY());
	}

	private void tap(PlayableEntity entity) {
		// screenOf turns a world position into view pixels, taking the current scroll into
		// account.
		PointF p = game.screenOf(entity.getSpriteModel().getPosition());
		game.tap(p.x, p.y);
	}

	private void tapCell(int x, int y) {
		// Cells are 32 px and +16 aims at the centre, so cell (3,16) becomes world point (112,
		// 528).
		PointF p = game.screenOf(new V2d(x * 32 + 16, y * 32 + 16));
		game.tap(p.x, p.y);
	}

	/**
	 * Returns the first entity, in the manager's order, whose simple class name matches, or null
	 * if none does.
	 */
	private PlayableEntity first(String className) {
		for (Entity entity : game.scenario().getEntityManager().getAllEntities()) {
			if (entity.getClass().getSimpleName().equals(className)) {
				return (PlayableEntity) entity;
			}
		}
		return null;
	}

	/** The own units shown selected, by class name. */
	private String selected() {
		StringBuilder names = new StringBuilder();
		for (Entity unit : game.scenario().getEntityManager().getEntities(EntityTypeDefinitions.UNIT)) {
			// Names are joined with spaces in entity order, so "Workman Workman Workman" means
			// three selected workmen and nothing else.
			names.append(((PlayableEntity) unit).isSelected() ? unit.getClass().getSimpleName() + " " : "");
		}
		return names.toString().trim();
	}

	private TaskExecutor executor() {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(game.activity, "gameController"), "taskExecutor");
	}

	/** The map position of the view box's lower-left corner as the minimap shows it. */
	private V2d boxCorner() {
		// The view box is the minimap's first contained playable.
		Playable miniMap = ui("miniMap"), box = miniMap.getContainedPlayables().get(0);
		V2d mini = miniMap.getSpriteModel().getRequestedSize();
		// The box position is its centre relative to the minimap's centre. Subtracting half the
		// box size and adding half the minimap size gives its lower-left corner measured from the
		// minimap's corner.
		V2d corner = V2d.add(V2d.sub(box.getSpriteModel().getPosition(), V2d.div(box.getSpriteModel().getRequestedSize(), 2)), V2d.div(mini, 2));
		// Scaling by map pixel size over minimap size gives map pixels: a corner at (10,5) on a
		// 100x50 minimap of a 3200x1600 map gives (320,160).
		return V2d.div(V2d.mul(corner, game.scenario().getTiledBackground().getMapPixelSize()), mini);
	}

	private static void assertNear(V2d expected, V2d actual, int tolerance) {
		// The failure message shows the expected vector, and the delta is the allowed tolerance.
		assertEquals(expected.toString(), expected.getX(), actual.getX(), tolerance);
		assertEquals(expected.toString(), expected.getY(), actual.getY(), tolerance);
	}

	@Test
	public void dragScrollsTheViewAndTheMinimapBoxFollows() {
		TiledBackground map = game.scenario().getTiledBackground();
		V2d start = new V2d(map.getOffset());
		assertNear(start, boxCorner(), 16);
		game.drag(400, 200, 300, 250); // left and down: the view goes right and up (the first steps are the 30-px slop)
		assertNear(V2d.add(start, new V2d(100, 50)), map.getOffset(), 15);
		// After the scroll, the box must track the new offset.
		assertNear(map.getOffset(), boxCorner(), 16);
	}

	@Test
	public void zoomButtonsChangeTheVisibleWorldAndTheSavedScreenSize() {
		TiledBackground map = game.scenario().getTiledBackground();
		// With the 800x480 qualifier, the visible world starts at the view's size.
		assertEquals(new V2d(800, 480), map.getScreenSize());
		tap(ui("zoomIn"));
		// A frame lets the zoom take effect.
		game.frame(33);
		// One zoom in shrinks the visible world by 50x30, from 800x480 to 750x450, keeping the 5:3
		// ratio, and the height 450 is saved as screen_size.
		assertEquals(new V2d(750, 450), map.getScreenSize());
		assertEquals("450", new FilesManagerImpl(game.activity).readSetting("screen_size", ""));
		tap(ui("zoomOut"));
		tap(ui("zoomOut"));
		game.frame(33);
		// Two zoom outs from 750x450 reach 850x510.
		assertEquals(new V2d(850, 510), map.getScreenSize());
		assertEquals("510", new FilesManagerImpl(game.activity).readSetting("screen_size", ""));
	}

	@Test
	public void tapRectangleAndGroupButtonsSelectOwnUnits() {
		tap(first("BlueKnight"));
		assertEquals("BlueKnight", selected());

		Playable selectAll = ui("selectAll");
		// selectAll must put the three group buttons on the user layer, and it is tapped again
		// before each group button is used.
		tap(selectAll);
		for (String group : new String[] {"selectKnights", "selectArchers", "selectWorkers"}) {
			assertTrue(group, game.scenario().getLayerManager().getUserLayer().getContainedPlayables().contains(ui(group)));
		}
		tap(ui("selectArchers"));
		assertEquals("BlueArcher", selected());
		tap(selectAll);
		tap(ui("selectWorkers"));
		assertEquals("Workman Workman Workman", selected());
		tap(selectAll);
		tap(ui("selectKnights"));
		assertEquals("BlueKnight", selected());

		// two fingers spread over cells 11-14 x 15-20: the knight (12,16) and the archer (12,18), not the workmen at x 10
		pinch(game.screenOf(new V2d(11 * 32 + 8, 15 * 32 + 8)), game.screenOf(new V2d(15 * 32, 21 * 32)));
		// The order is entity order, knight before archer.
		assertEquals("BlueKnight BlueArcher", selected());
	}

	/** The first finger stays at a, the second spreads from a to b in eight moves (a gesture longer than a click). */
	private void pinch(PointF a, PointF b) {
		// Every event carries this one down time, which marks them as one gesture.
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, a, null);
		// The second pointer lands one pixel off the first; pointer index 1 is shifted into the
		// action's index bits.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, down, a, new PointF(a.x + 1, a.y + 1));
		for (int i = 1; i <= 8; i++) {
			// Move i of 8 places the second finger i/8 of the way from a to b, with a 33 ms frame
			// after each move.
			touch(MotionEvent.ACTION_MOVE, down, a, new PointF(a.x + (b.x - a.x) * i / 8, a.y + (b.y - a.y) * i / 8));
			game.frame(33);
		}
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, down, a, b);
		touch(MotionEvent.ACTION_UP, down, a, null);
		game.frame(33);
	}

	private void touch(int action, long down, PointF first, PointF second) {
		// One or two pointers, with ids 0 and 1 matching their index.
		PointF[] points = second == null ? new PointF[] {first} : new PointF[] {first, second};
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i].x;
			coords[i].y = points[i].y;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// The arguments after coords are metaState 0, buttonState 0, xPrecision 1, yPrecision 1,
		// deviceId 0, edgeFlags 0, source 0 and flags 0.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		game.view.dispatchTouchEvent(event);
		// Obtained events come from a pool, so each is recycled once dispatched.
		event.recycle();
	}

	@Test
	public void aTapOnAFreeCellSendsTheSelectedUnitAroundTheCastle() {
		// Speed 0.1 slows game time per frame, so each step of the knight is seen by the loop.
		executor().setSpeed(0.1);
		PlayableEntity knight = first("BlueKnight");
		Entity castle = game.scenario().getGameMap().getEntity(new V2d(6, 16)); // solid cells (6-7, 16-18)
		tap(knight);
		tapCell(3, 16); // straight west along row 16, through the castle
		boolean leftRow = false;
		for (int frame = 0; frame < 150 && !knight.getPosition().equals(new V2d(3, 16)); frame++) {
			game.frame(33);
			// In no frame may the knight stand on a castle cell.
			assertNotSame(castle, game.scenario().getGameMap().getEntity(knight.getPosition()));
			// At some frame the knight must leave row 16, which shows it went around the castle
			// instead of through it.
			leftRow |= knight.getPosition().getY() != 16;
		}
		assertEquals(new V2d(3, 16), knight.getPosition());
		assertTrue(leftRow);
	}

	@Test
	public void aTapOnAnEnemySendsTheSelectedUnitToFightIt() {
		executor().setSpeed(0.1);
		tap(first("BlueKnight"));
		game.drag(600, 240, 100, 240); // scroll east to the enemy base
		PlayableEntity orc = first("Orc");
		// Life is recorded before the order; the loop ends at the first damage, or after 300
		// frames.
		int life = orc.getLife();
		tap(orc);
		for (int frame = 0; frame < 300 && orc.getLife() == life; frame++) {
			game.frame(33);
		}
		assertTrue(orc.getLife() < life);
	}

	@Test
	public void aTappedEnemyIsTheOneFoundWhereOthersAreInRangeToo() {
		PlayableEntity archer = first("BlueArcher"); // at (12,18), range 5
		EntityManager entities = game.scenario().getEntityManager();
		// Both enemies use prototype id 51: one three cells east at (15,18), the tapped one three
		// cells south at (12,21), so both are within range 5.
		entities.createEntity(51, new V2d(15, 18));
		PlayableEntity tapped = (PlayableEntity) entities.createEntity(51, new V2d(12, 21));
		tap(tapped);
		// The finder must return the tapped enemy, not the other one in range.
		assertSame(tapped, entities.getEnemyFinder().findEnemyInAttackRange(archer));
	}

	@Test
	public void speedButtonSwitchesBetweenTwoSpeedsAndItsIcon() {
		Playable speed = ui("changeSpeedButton");
		// The icon shows texture frame 3 at normal speed and frame 4 at half speed.
		assertEquals(3, speed.getSpriteModel().getTextureInfo().getPosition());
		tap(speed);
		// The two speeds alternate, 1.0 and 0.5.
		assertEquals(0.5, executor().getSpeed(), 0);
		assertEquals(4, speed.getSpriteModel().getTextureInfo().getPosition());
		tap(speed);
		assertEquals(1.0, executor().getSpeed(), 0);
		assertEquals(3, speed.getSpriteModel().getTextureInfo().getPosition());
	}

	@Test
	public void backKeyEndsTheGameScreen() {
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The full down-up pair and one frame let the back key take effect before finishing is
		// checked.
		game.frame(33);
		assertTrue(game.activity.isFinishing());
	}
}
