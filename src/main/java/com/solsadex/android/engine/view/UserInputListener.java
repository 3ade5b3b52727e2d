/*
 * Turns single-pointer touches on the game view into UIEvents, and the back key into an Event of
 * type 5, queued through the registered executable for the registered playable. Touches are
 * dropped until both are registered and after release. A press released within LONG_CLICK_TIME ms
 * without dragging is a click (0), a longer one a long click (2); once the pointer leaves the
 * MOVING_MINIMUM_RANGE area around touch-down, moves send drag steps (3) and the end of the
 * gesture sends a drag end (4).
 */
package com.solsadex.android.engine.view;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;

import java.util.List;

/**
 * Single touch listener: clicks, long clicks and drags of one pointer, and the back key.
 */
public class UserInputListener implements UserInputListenerInterface {
	private Playable playable;
	private Executable executable;
	private GameRenderer gameRenderer;

	/**
	 * Positions are in view pixels with y flipped, so 0 is the bottom edge.
	 */
	private V2d touchDownPosition, lastTouchPosition;
	/**
	 * Set by the first move that leaves the range and cleared when the gesture ends; while it is
	 * set, no click is sent.
	 */
	private boolean moving;

	/**
	 * Static, so setUserInputParameters changes the thresholds of every listener.
	 */
	private static long LONG_CLICK_TIME = 200;
	private static int MOVING_MINIMUM_RANGE = 30;

	public UserInputListener(GameRenderer gameRenderer) {
		this.gameRenderer = gameRenderer;
	}

	@Override
	public synchronized boolean onTouch(View v, MotionEvent event) {
		if (playable != null && executable != null) {
			// Y is flipped so 0 is the bottom edge, matching the positions sent in events.
			V2d screenTouchPos = gameRenderer.convertToModelCoords((int) event.getX(), v.getHeight() - (int) event.getY());
			V2d shift = new V2d((int) (event.getX() - screenTouchPos.getX()), v.getHeight() - (int) event.getY() - screenTouchPos.getY());
			V2d screenShifted = V2d.sub(gameRenderer.getScreenShiftOffset(), shift);
			// Constant because this vector is stored and sent in events, so receivers can't change
			// the stored touch points.
			ConstantV2d currentTouchPos = new ConstantV2d((int) event.getX(), v.getHeight() - (int) event.getY());
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchDownPosition = currentTouchPos;
				lastTouchPosition = currentTouchPos;
				break;
			}
			// With the default 200 ms, down at 1000 and up at 1150 gives 150, a click; up at 1250
			// gives a long click. Outside and cancel only end a drag.
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (moving) {
					sendMovingEvent(4, V2d.sub(lastTouchPosition, currentTouchPos), screenShifted);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// short press is a click (0), longer press a long click (2)
					if (event.getEventTime() - event.getDownTime() < LONG_CLICK_TIME) {
						executable.addTask(playable, new UIEvent(0, touchDownPosition, screenShifted), -1L);
					} else {
						executable.addTask(playable, new UIEvent(2, touchDownPosition, screenShifted), -1L);
					}
				}
				moving = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// lastTouchPosition advances on every move, even before dragging starts, so the
				// first drag step covers only the last move, not the whole way from touch-down.
				V2d diffMovement = V2d.sub(lastTouchPosition, currentTouchPos);
				if (moving) {
					sendMovingEvent(3, diffMovement, screenShifted);
				} else if (!Calculator.contains(touchDownPosition, new V2d(MOVING_MINIMUM_RANGE), currentTouchPos)) {
					sendMovingEvent(3, diffMovement, screenShifted);
					moving = true;
				}
				lastTouchPosition = currentTouchPos;
			}
				break;
			}
		}
		// Consuming every touch keeps the rest of the gesture coming to this listener.
		return true;
	}

	/**
	 * Type 3 is a drag step and 4 a drag end; the position sent is the previous touch point.
	 */
	private void sendMovingEvent(int eventType, V2d diffMovement, V2d screenShifted) {
		UIEvent uie = new UIEvent(eventType, lastTouchPosition, diffMovement, screenShifted);
		executable.addTask(playable, uie, -1L);
	}

	@Override
	public synchronized void registerPlayable(Playable _playable) {
		playable = _playable;
	}

	@Override
	public synchronized void registerExecutable(Executable _executable) {
		executable = _executable;
	}

	@Override
	public synchronized void release() {
		playable = null;
		executable = null;
	}

	@Override
	public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the back key's down action is consumed; its up action and other keys are left
		// unhandled.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK && executable != null) {
				executable.addTask(playable, new Event(5), -1L);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyUp(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> moveUnselectionArea) {
		LONG_CLICK_TIME = longClickTime;
		MOVING_MINIMUM_RANGE = movingMinimumRange;
	}
}
