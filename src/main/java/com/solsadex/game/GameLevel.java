package com.solsadex.game;

/**
 * Base of a level's data.
 */
public class GameLevel {

	private String levelName;

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
}
