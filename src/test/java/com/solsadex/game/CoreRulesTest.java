/*
 * Runs the pathfinder, the direction of travel and a layer's event dispatch on small hand-made
 * inputs, under plain JUnit without a Robolectric runner.
 */
package com.solsadex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsadex.game.event.Event;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.TileBasedMap;
import com.solsadex.game.map2d.impl.AStarPathFinder;
import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.Layer;
import com.solsadex.game.view.texture.Direction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CoreRulesTest {

	/** 5 x 5 cells; '#' is blocked. */
	private static TileBasedMap map(final String... rows) {
		// Width comes from the first row and height from the row count; every step costs 1, so the
		// shortest path is the one with the fewest moves.
		return new TileBasedMap() {
			public int getWidthInTiles() { return rows[0].length(); }
			public int getHeightInTiles() { return rows.length; }
			public boolean blocked(Mover mover, int x, int y) { return rows[y].charAt(x) == '#'; }
			public float getCost(Mover mover, int sx, int sy, int tx, int ty) { return 1; }
			public void pathFinderVisited(int x, int y) { }
		};
	}

	@Test
	public void pathGoesAroundBlockedCellsFromStartToTarget() {
		// Column 1 and row 1 wall off the start: both ways round, down and left or right and up,
		// take 8 moves, so the path lists 9 cells counting start and target.
		TileBasedMap m = map(".....", ".###.", ".#...", ".#.#.", "...#.");
		Path path = new AStarPathFinder(m, 100, false).findPath(null, new V2d(2, 2), new V2d(0, 0));
		List<V2d> steps = path.getSteps();
		assertEquals(new V2d(2, 2), steps.get(0));
		assertEquals(new V2d(0, 0), path.getDesination());
		for (int i = 1; i < steps.size(); i++) {
			V2d a = steps.get(i - 1), b = steps.get(i);
			assertEquals(1, Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()));
			assertFalse(m.blocked(null, b.getX(), b.getY()));
		}
		assertEquals(9, steps.size());
	}

	@Test
	public void noPathToBlockedUnreachableOrTooFarTarget() {
		// (2,0) is a wall, and the top-left 2 x 2 block is closed off by column 2 and row 2, so
		// (4,4) cannot be reached from (0,0).
		TileBasedMap m = map("..#..", "..#..", "###..", ".....", ".....");
		AStarPathFinder finder = new AStarPathFinder(m, 100, true);
		assertNull(finder.findPath(null, new V2d(0, 0), new V2d(2, 0)));
		assertNull(finder.findPath(null, new V2d(0, 0), new V2d(4, 4)));
		assertNull(new AStarPathFinder(m, 2, true).findPath(null, new V2d(3, 0), new V2d(4, 4)));
		// From (3,0) to (4,4) is 1 across and 4 down; 5 cells means 4 moves, fewer than the 5 that
		// side steps alone need, and a limit of 2 finds nothing where 4 does.
		assertEquals(5, new AStarPathFinder(m, 4, true).findPath(null, new V2d(3, 0), new V2d(4, 4)).getSteps().size());
	}

	@Test
	public void directionFollowsTheWayBetweenPoints() {
		V2d o = new V2d(0, 0);
		// North is toward larger y, and a one-cell tilt over five across still counts as east.
		assertEquals(Direction.N, Direction.getDirection(o, new V2d(0, 5)));
		assertEquals(Direction.E, Direction.getDirection(o, new V2d(5, 1)));
		assertEquals(Direction.SW, Direction.getDirection(o, new V2d(-4, -4)));
		assertEquals(Direction.W, Direction.getDirection(o, new V2d(-7, 0)));
	}

	@Test
	public void layerGivesEventToFirstTakerAndToleratesRemovalDuringDispatch() {
		final Layer layer = new Layer(null);
		final List<String> seen = new ArrayList<>();
		layer.addPlayable(new Receiver("first", false, seen));
		layer.addPlayable(new Receiver("second", true, seen) {
			@Override
			public boolean onEvent(Event e) {
				layer.remove(this);
				return super.onEvent(e);
			}
		});
		layer.addPlayable(new Receiver("third", true, seen));
		layer.addPlayable(new Receiver("fourth", true, seen));
		// Removing null must pass without error.
		layer.remove(null);

		assertTrue(layer.onEvent(new Event(1)));
		// first declines and second takes, so third and fourth never see the event; second removes
		// itself during the dispatch, so the next event goes from first straight to third.
		assertEquals(List.of("first", "second"), seen);
		assertTrue(layer.onEvent(new Event(1)));
		assertEquals(List.of("first", "second", "first", "third"), seen);
	}

	private static class Receiver extends Playable {
		private final String name;
		private final boolean takes;
		private final List<String> seen;

		Receiver(String name, boolean takes, List<String> seen) {
			super(null);
			this.name = name;
			this.takes = takes;
			this.seen = seen;
		}

		@Override
		public boolean onEvent(Event e) {
			seen.add(name);
			return takes;
		}
	}
}
