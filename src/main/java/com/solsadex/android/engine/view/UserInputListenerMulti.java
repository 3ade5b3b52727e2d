/*
 * Turns Android touch and key input into game events queued on a registered Executable for a
 * registered Playable. onTouch first feeds every event to the ScaleGestureDetector, which calls
 * back onScaleBegin, onScale and onScaleEnd from inside that call for two-pointer pinches.
 * Single-pointer events then become clicks, long clicks or move events. The stored motionEvent and
 * view are shared with the scale callbacks, and gestureEndTime from onScaleEnd holds back
 * single-pointer moves for a short time. Positions are flipped to measure y up from the bottom of
 * the view, and nothing is queued until both registrations are done or after release.
 */
package com.solsadex.android.engine.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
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
 * Modification to UserInputListener, supporting the android API 8 multi touch gesture module.
 */
@TargetApi(8)
public class UserInputListenerMulti implements UserInputListenerInterface, ScaleGestureDetector.OnScaleGestureListener {
	/**
	 * The detector calls back into this object, so its scale callbacks run on the thread that
	 * calls onTouch, while that call holds the lock.
	 */
	private ScaleGestureDetector scaleGestureDetector;
	private Playable playable;
	private Executable executable;
	private GameRenderer gameRenderer;
	/**
	 * The event being processed, kept so the scale callbacks can read both pointer positions from
	 * it.
	 */
	private MotionEvent motionEvent;
	private View view;

	/**
	 * Both are in flipped view coordinates. touchDownPosition is fixed at ACTION_DOWN, while
	 * lastTouchPosition advances on each accepted move, so move differences cover one step each.
	 */
	private V2d touchDownPosition, lastTouchPosition;
	/**
	 * Set once the pointer first leaves the start area, and cleared on up, cancel or outside.
	 */
	private boolean moving;
	/**
	 * Event time of the last pinch end. Starting at 0 lets the first moves through, because event
	 * times are far larger than the delay.
	 */
	private long gestureEndTime = 0;

	/**
	 * These static values are shared by every instance. setUserInputParameters overwrites them,
	 * and they are compared against event times in milliseconds.
	 */
	private static long LONG_CLICK_TIME = 200;
	private static int MOVE_GESTURE_DELAY = 200;
	private static int MOVING_MINIMUM_RANGE = 30;

	public UserInputListenerMulti(Context context, GameRenderer gameRenderer) {
		this.gameRenderer = gameRenderer;
		scaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public synchronized boolean onTouch(View v, MotionEvent event) {
		this.motionEvent = event;
		this.view = v;
		// If the detector throws this exception, the event is consumed and no single-pointer
		// handling runs for it.
		try {
			scaleGestureDetector.onTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			return true;
		}
		// Two-pointer events are left to the scale callbacks, and no events are queued before both
		// registrations.
		if (playable != null && executable != null && motionEvent.getPointerCount() == 1) {
			// shift is the screen position minus the model position. For example, a screen point
			// of (100, 300) that maps to model (60, 250) gives a shift of (40, 50). With a shift
			// offset of (10, 10), screenShifted is (-30, -40).
			V2d screenTouchPos = gameRenderer.convertToModelCoords((int) event.getX(), v.getHeight() - (int) event.getY());
			V2d shift = new V2d((int) (event.getX() - screenTouchPos.getX()), v.getHeight() - (int) event.getY() - screenTouchPos.getY());
			V2d screenShifted = V2d.sub(gameRenderer.getScreenShiftOffset(), shift);
			ConstantV2d currentTouchPos = new ConstantV2d((int) event.getX(), v.getHeight() - (int) event.getY());
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchDownPosition = currentTouchPos;
				lastTouchPosition = currentTouchPos;
				break;
			}
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (moving) {
					// A drag ends with type 4, carrying the difference from the last accepted
					// move.
					sendMovingEvent(4, V2d.sub(lastTouchPosition, currentTouchPos), screenShifted);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// short press is a click (0), longer press a long click (2)
					if (event.getEventTime() - event.getDownTime() < LONG_CLICK_TIME) {
						// A click reports where the press began, not where it ended. With the
						// default 200 ms, a 150 ms press sends type 0 and a 250 ms press sends
						// type 2. Cancel or outside without a drag sends nothing.
						executable.addTask(playable, new UIEvent(0, touchDownPosition, screenShifted), -1L);
					} else {
						executable.addTask(playable, new UIEvent(2, touchDownPosition, screenShifted), -1L);
					}
				}
				// Cleared so the next gesture starts out as a possible click.
				moving = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Moves within MOVE_GESTURE_DELAY ms of a pinch end are dropped without updating
				// lastTouchPosition, so a lifted pinch finger doesn't register as a drag.
				if (event.getEventTime() - gestureEndTime > MOVE_GESTURE_DELAY) {
					// This is last minus current, so it points against the finger's motion. For
					// example, a move from (100, 100) to (130, 100) gives (-30, 0).
					V2d diffMovement = V2d.sub(lastTouchPosition, currentTouchPos);
					if (moving) {
						sendMovingEvent(3, diffMovement, screenShifted);
					} else if (!Calculator.contains(touchDownPosition, new V2d(MOVING_MINIMUM_RANGE), currentTouchPos)) {
						sendMovingEvent(3, diffMovement, screenShifted);
						moving = true;
					}
					// This also advances while no drag has started, so the first drag event
					// carries only the last step, not the distance from the down point.
					lastTouchPosition = currentTouchPos;
				}
			}
				break;
			}
		}
		return true;
	}

	private void sendMovingEvent(int eventType, V2d diffMovement, V2d screenShifted) {
		// This runs before onTouch updates lastTouchPosition, so the reported position is the
		// previous point.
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

	/**
	 * The touch, scale and key paths check executable for null, so no more events are queued
	 * after release.
	 */
	@Override
	public synchronized void release() {
		playable = null;
		executable = null;

	}

	/**
	 * Back is handled on key down only and consumed until release; every other key returns false
	 * so the system handles it.
	 */
	@Override
	public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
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
		// Assigning the static fields changes the thresholds for every instance and for all later
		// gestures.
		LONG_CLICK_TIME = longClickTime;
		MOVING_MINIMUM_RANGE = movingMinimumRange;
	}

	@Override
	public boolean onScale(ScaleGestureDetector sgd) {
		// Both pointers are converted exactly as in onTouch, each with its own shift.
		if (executable != null && gameRenderer != null && motionEvent != null && motionEvent.getPointerCount() == 2) {
			V2d screenTouchPosFirst = gameRenderer.convertToModelCoords((int) motionEvent.getX(0), view.getHeight() - (int) motionEvent.getY(0));
			V2d shiftFirst = new V2d((int) (motionEvent.getX(0) - screenTouchPosFirst.getX()), view.getHeight() - (int) motionEvent.getY(0) - screenTouchPosFirst.getY());
			V2d screenShiftedFirst = V2d.sub(gameRenderer.getScreenShiftOffset(), shiftFirst);
			V2d screenTouchPosSecond = gameRenderer.convertToModelCoords((int) motionEvent.getX(1), view.getHeight() - (int) motionEvent.getY(1));
			V2d shiftSecond = new V2d((int) (motionEvent.getX(1) - screenTouchPosSecond.getX()), view.getHeight() - (int) motionEvent.getY(1) - screenTouchPosSecond.getY());
			V2d screenShiftedSecond = V2d.sub(gameRenderer.getScreenShiftOffset(), shiftSecond);
			ConstantV2d currentTouchPosFirst = new ConstantV2d((int) motionEvent.getX(0), view.getHeight() - (int) motionEvent.getY(0));
			ConstantV2d currentTouchPosSecond = new ConstantV2d((int) motionEvent.getX(1), view.getHeight() - (int) motionEvent.getY(1));

			// Type 21 carries both raw positions and both shifted offsets, and the third slot is
			// left null. onScaleBegin sends the same event, so the start of a pinch looks like an
			// update.
			UIEvent uie = new UIEvent(21, currentTouchPosFirst, currentTouchPosSecond, null, screenShiftedFirst, screenShiftedSecond);
			executable.addTask(playable, uie, -1L);
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector sgd) {
		if (executable != null && gameRenderer != null && motionEvent != null && motionEvent.getPointerCount() == 2) {
			V2d screenTouchPosFirst = gameRenderer.convertToModelCoords((int) motionEvent.getX(0), view.getHeight() - (int) motionEvent.getY(0));
			V2d shiftFirst = new V2d((int) (motionEvent.getX(0) - screenTouchPosFirst.getX()), view.getHeight() - (int) motionEvent.getY(0) - screenTouchPosFirst.getY());
			V2d screenShiftedFirst = V2d.sub(gameRenderer.getScreenShiftOffset(), shiftFirst);
			V2d screenTouchPosSecond = gameRenderer.convertToModelCoords((int) motionEvent.getX(1), view.getHeight() - (int) motionEvent.getY(1));
			V2d shiftSecond = new V2d((int) (motionEvent.getX(1) - screenTouchPosSecond.getX()), view.getHeight() - (int) motionEvent.getY(1) - screenTouchPosSecond.getY());
			V2d screenShiftedSecond = V2d.sub(gameRenderer.getScreenShiftOffset(), shiftSecond);
			ConstantV2d currentTouchPosFirst = new ConstantV2d((int) motionEvent.getX(0), view.getHeight() - (int) motionEvent.getY(0));
			ConstantV2d currentTouchPosSecond = new ConstantV2d((int) motionEvent.getX(1), view.getHeight() - (int) motionEvent.getY(1));
			UIEvent uie = new UIEvent(21, currentTouchPosFirst, currentTouchPosSecond, null, screenShiftedFirst, screenShiftedSecond);
			executable.addTask(playable, uie, -1L);
		}
		// Returning true makes the detector go on to report onScale and onScaleEnd for this pinch.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector sgd) {
		if (executable != null && gameRenderer != null && motionEvent != null && motionEvent.getPointerCount() == 2) {
			V2d screenTouchPosFirst = gameRenderer.convertToModelCoords((int) motionEvent.getX(0), view.getHeight() - (int) motionEvent.getY(0));
			V2d shiftFirst = new V2d((int) (motionEvent.getX(0) - screenTouchPosFirst.getX()), view.getHeight() - (int) motionEvent.getY(0) - screenTouchPosFirst.getY());
			V2d screenShiftedFirst = V2d.sub(gameRenderer.getScreenShiftOffset(), shiftFirst);
			V2d screenTouchPosSecond = gameRenderer.convertToModelCoords((int) motionEvent.getX(1), view.getHeight() - (int) motionEvent.getY(1));
			V2d shiftSecond = new V2d((int) (motionEvent.getX(1) - screenTouchPosSecond.getX()), view.getHeight() - (int) motionEvent.getY(1) - screenTouchPosSecond.getY());
			V2d screenShiftedSecond = V2d.sub(gameRenderer.getScreenShiftOffset(), shiftSecond);
			ConstantV2d currentTouchPosFirst = new ConstantV2d((int) motionEvent.getX(0), view.getHeight() - (int) motionEvent.getY(0));
			ConstantV2d currentTouchPosSecond = new ConstantV2d((int) motionEvent.getX(1), view.getHeight() - (int) motionEvent.getY(1));
			// Type 22 marks the end of the pinch.
			UIEvent uie = new UIEvent(22, currentTouchPosFirst, currentTouchPosSecond, null, screenShiftedFirst, screenShiftedSecond);
			// Recorded so that onTouch ignores single-pointer moves for MOVE_GESTURE_DELAY ms
			// after this.
			gestureEndTime = motionEvent.getEventTime();
			executable.addTask(playable, uie, -1L);
		}
	}
}
