package com.solsadex.game;

/**
 * Settings a level is started with.
 */
public class LevelParameters {

	private int difficulty;

	public LevelParameters(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getDifficulty() {
		return difficulty;
	}
}
