/*
 * GameListener that does nothing: every void method is empty, and the queries return null, false,
 * an empty string or a zero vector, with measureText the only one that computes a value.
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

public class GameListenerStub implements GameListener {

	@Override
	public void registerPlayable(Playable playable) { }

	@Override
	public void registerExecutable(Executable executable) { }

	@Override
	public void registerTiledBackground(TiledBackground tiledBackground) { }

	@Override
	public void buyItem(String productId) { }

	@Override
	public void sendScore(int score, int mapNumber, String mapName) {	}

	@Override
	public EffectsManager getEffectsManager() {	return null; }

	@Override
	public NotificationsManager getNotificationsManager() {	return null; }

	@Override
	public boolean isMultitouchSupported() {	return false; }

	@Override
	public String getUniqueId() { return ""; }

	/**
	 * Returns a new V2d on each call, while getTextInputSize and getAdvertSize return the shared
	 * V2d.V0.
	 */
	@Override
	public V2d getTextureDimensions(String filename) { return new V2d(); }

	@Override
	public V2d getTextInputSize() { return V2d.V0; };

	/**
	 * Returns null, so code that reaches files, effects, notifications or analytics through this
	 * listener gets no object.
	 */
	@Override
	public FilesManager getFilesManager() {	return null; }

	@Override
	public void sendCaughtException(Exception e) { }

	@Override
	public void openRatingPage() { }

	@Override
	public void doBackup() { }

	@Override
	public void putCustomDataForBugReport(String key, String value) { }

	@Override
	public boolean isShowingAds() {	return false; }

	@Override
	public void onEndGame() { }

	@Override
	public void zoom(float z) { }

	@Override
	public boolean isJoystickEnabled() { return false; }

	@Override
	public void setAdvertVisible(boolean advertVisible) { }

	@Override
	public V2d getAdvertSize() { return V2d.V0; }

	@Override
	public void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> moveUnselectionArea) { }

	@Override
	public void showTextInput(TextInputType type, TextInputListener listener, String text) { }

	@Override
	public void setTextInputParameters(int height, String fontName) { }

	@Override
	public void showFullScreenAdvert() { }

	/**
	 * Counts 8 units per character and ignores the font and size, so "abc" measures 24.
	 */
	@Override
	public float measureText(String testedString, String fontName, int fontSize) {
		return testedString.length() * 8;
	}

	@Override
	public void hideTextInput() { }

	@Override
	public Analytics getAnalytics() { return null; }

}
