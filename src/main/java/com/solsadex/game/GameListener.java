/*
 * Callbacks the game core uses to reach its host: registering what is drawn and executed,
 * purchases, scores, advertising, text input and measurement, files, error reports, analytics and
 * the end of a game. GameControllerImpl registers a null playable and a TaskExecutor at each
 * start, then the Scenario and its TiledBackground.
 */
package com.solsadex.game;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.V2d;

import java.util.List;

public interface GameListener {

	void registerPlayable(Playable playable);

	void registerExecutable(Executable executable);

	void registerTiledBackground(TiledBackground tiledBackground);

	void buyItem(String productId);

	void sendScore(int score, int mapNumber, String mapName);

	EffectsManager getEffectsManager();

	NotificationsManager getNotificationsManager();

	boolean isMultitouchSupported();

	String getUniqueId();

	V2d getTextureDimensions(String filename);

	FilesManager getFilesManager();

	void sendCaughtException(Exception exception);

	void openRatingPage();

	/**
	 * Called by GameControllerImpl after it stores a higher passedLevel setting.
	 */
	void doBackup();

	void putCustomDataForBugReport(String key, String text);

	boolean isShowingAds();

	/**
	 * Called by GameControllerImpl when a level fails to load or no next level is listed.
	 */
	void onEndGame();

	void zoom(float zoom);

	boolean isJoystickEnabled();

	void setAdvertVisible(boolean advertVisible);

	V2d getAdvertSize();

	void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> moveUnselectionArea);

	void showTextInput(TextInputType type, TextInputListener listener, String text);

	V2d getTextInputSize();

	void setTextInputParameters(int height, String fontName);

	void hideTextInput();

	void showFullScreenAdvert();

	float measureText(String testedString, String fontName, int fontSize);

	Analytics getAnalytics();
}
