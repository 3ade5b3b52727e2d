/*
 * Lists what the engine needs from its game view: its context and Android view, registration of
 * the executable, playable and tiled background, touch thresholds, key and zoom input, and
 * stopping, pausing or releasing it.
 */
package com.solsadex.android.engine.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

/**
 * The game view as the Engine sees it.
 */
public interface GameViewInterface {

	Context getContext();

	View getView();

	void registerExecutable(Executable executable);

	void registerPlayable(Playable playable);

	void registerTiledBackground(TiledBackground tiledBackground);

	void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> moveUnselectionArea);

	void stop();

	void onPause();

	void release();

	boolean onKeyUp(int keyCode, KeyEvent msg);

	boolean onKeyDown(int keyCode, KeyEvent msg);

	void zoom(float zoomValue);
}
