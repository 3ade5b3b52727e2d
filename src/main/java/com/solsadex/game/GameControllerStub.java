/*
 * A GameController that does nothing: each start, reload, next-level, finish and release call
 * returns at once, and getCurrentLevelName gives null, so callers see no current level.
 */
package com.solsadex.game;

import com.solsadex.game.model.TiledBackground;

/**
 * No-op controller. Calls do nothing and getCurrentLevelName returns null.
 */
public class GameControllerStub extends GameController {

	@Override
	public void start(boolean isNewGame, String lang, String levelName, LevelParameters levelParameters) { }

	@Override
	public void start(TiledBackground tiledBackground, GameLevel gameLevel, LevelParameters levelParameters) { }

	@Override
	public void release() { }

	@Override
	public void reloadCurrentLevel() { }

	@Override
	public void loadNextLevel() { }

	@Override
	public void levelFinished() { }

	@Override
	public String getCurrentLevelName() { return null; }
}
