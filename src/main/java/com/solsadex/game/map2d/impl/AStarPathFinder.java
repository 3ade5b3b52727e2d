package com.solsadex.game.map2d.impl;

import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.TileBasedMap;
import com.solsadex.game.util.V2d;

import java.util.Arrays;
import java.util.PriorityQueue;

/**
 * A* search over the map's cells. A step goes to one of the 4 neighbours, or 8 with diagonal
 * movement, and a path has at most maxSearchDistance steps.
 */
public class AStarPathFinder {

	private TileBasedMap map;
	private int maxSearchDistance;
	private boolean allowDiagMovement;

	public AStarPathFinder(TileBasedMap map, int maxSearchDistance, boolean allowDiagMovement) {
		this.map = map;
		this.maxSearchDistance = maxSearchDistance;
		this.allowDiagMovement = allowDiagMovement;
	}

	/**
	 * Returns the cells from 'from' to 'to', both included, or null when either lies outside the
	 * map, they are equal, the target is blocked or it cannot be reached within
	 * maxSearchDistance steps.
	 */
	public Path findPath(Mover mover, V2d from, V2d to) {
		int w = map.getWidthInTiles(), h = map.getHeightInTiles();
		int sx = from.getX(), sy = from.getY(), tx = to.getX(), ty = to.getY();
		if (!inMap(sx, sy, w, h) || !inMap(tx, ty, w, h) || (sx == tx && sy == ty) || map.blocked(mover, tx, ty)) {
			return null;
		}
		int start = sy * w + sx, target = ty * w + tx;
		float[] cost = new float[w * h];
		int[] depth = new int[w * h];
		int[] parent = new int[w * h];
		boolean[] closed = new boolean[w * h];
		// -1 marks a cell not reached yet.
		Arrays.fill(parent, -1);
		parent[start] = start;
		PriorityQueue<Node> open = new PriorityQueue<Node>();
		open.add(new Node(start, heuristic(sx, sy, tx, ty)));
		while (!open.isEmpty()) {
			int c = open.poll().cell;
			if (c == target) break;
			// A cell may be queued again with a lower cost; the older entries are skipped.
			if (closed[c]) continue;
			closed[c] = true;
			int cx = c % w, cy = c / w;
			map.pathFinderVisited(cx, cy);
			if (depth[c] >= maxSearchDistance) continue;
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					if ((dx == 0 && dy == 0) || (!allowDiagMovement && dx != 0 && dy != 0)) continue;
					int nx = cx + dx, ny = cy + dy, n = ny * w + nx;
					if (!inMap(nx, ny, w, h) || closed[n] || map.blocked(mover, nx, ny)) continue;
					float g = cost[c] + map.getCost(mover, cx, cy, nx, ny);
					if (parent[n] < 0 || g < cost[n]) {
						cost[n] = g;
						parent[n] = c;
						depth[n] = depth[c] + 1;
						open.add(new Node(n, g + heuristic(nx, ny, tx, ty)));
					}
				}
			}
		}
		if (parent[target] < 0) return null;
		Path path = new Path();
		for (int c = target; c != start; c = parent[c]) {
			path.prependStep(c % w, c / w);
		}
		path.prependStep(sx, sy);
		return path;
	}

	private static boolean inMap(int x, int y, int w, int h) {
		return x >= 0 && y >= 0 && x < w && y < h;
	}

	private float heuristic(int x, int y, int tx, int ty) {
		int dx = Math.abs(tx - x), dy = Math.abs(ty - y);
		return allowDiagMovement ? Math.max(dx, dy) : dx + dy;
	}

	private static class Node implements Comparable<Node> {
		final int cell;
		final float f;

		Node(int cell, float f) {
			this.cell = cell;
			this.f = f;
		}

		@Override
		public int compareTo(Node o) {
			return Float.compare(f, o.f);
		}
	}
}
