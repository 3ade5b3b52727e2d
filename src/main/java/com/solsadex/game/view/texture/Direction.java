package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;

/**
 * The eight directions a unit faces; the id indexes the unit's frame blocks. y grows upwards.
 */
public enum Direction {
	N, NE, E, SE, S, SW, W, NW;

	/**
	 * Counter-clockwise from east, in steps of 45 degrees.
	 */
	private static final Direction[] BY_ANGLE = {E, NE, N, NW, W, SW, S, SE};

	public int getDirectionId() {
		return ordinal();
	}

	/**
	 * The direction nearest to the way from one point to another.
	 */
	public static Direction getDirection(V2d from, V2d to) {
		double angle = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
		return BY_ANGLE[((int) Math.round(angle / (Math.PI / 4)) + 8) % 8];
	}
}
