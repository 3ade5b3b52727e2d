package com.solsadex.android.engine.view;

import android.view.KeyEvent;
import android.view.View;

import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

/**
 * Turns touches and keys on the game view into game events. The view argument of onKey and
 * onKeyUp is null when the keys come from the activity.
 */
public interface UserInputListenerInterface extends View.OnTouchListener, View.OnKeyListener {

	boolean onKeyUp(View v, int keyCode, KeyEvent event);

	void registerPlayable(Playable playable);

	void registerExecutable(Executable executable);

	void release();

	void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> moveUnselectionArea);
}
