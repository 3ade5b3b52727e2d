package com.solsadex.game;

import com.solsadex.game.model.TiledBackground;

import java.util.List;

/**
 * Drives the levels of one game session.
 */
public abstract class GameController {

	/**
	 * Builds the game's controller; availableLevels are the level names the player may play.
	 */
	public static GameController createInstance(GameListener gameListener, List<String> availableLevels) {
		return new GameControllerImpl(gameListener, availableLevels);
	}

	public abstract void start(boolean isNewGame, String lang, String levelName, LevelParameters levelParameters);

	public abstract void start(TiledBackground tiledBackground, GameLevel gameLevel, LevelParameters levelParameters);

	public abstract void release();

	public abstract void reloadCurrentLevel();

	public abstract void loadNextLevel();

	public abstract void levelFinished();

	public abstract String getCurrentLevelName();
}
