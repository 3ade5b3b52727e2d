package com.solsadex.game.event;

import com.solsadex.game.util.V2d;

/**
 * A touch event. Positions are screen pixels; adding the screen shift offset gives map pixels.
 */
public class UIEvent extends Event {

	private final V2d position, secondPosition, move, screenShiftOffset, secondScreenShiftOffset;

	public UIEvent(int eventType, V2d position, V2d screenShiftOffset) {
		this(eventType, position, null, null, screenShiftOffset, null);
	}

	public UIEvent(int eventType, V2d position, V2d move, V2d screenShiftOffset) {
		this(eventType, position, null, move, screenShiftOffset, null);
	}

	public UIEvent(int eventType, V2d position, V2d secondPosition, V2d move, V2d screenShiftOffset,
			V2d secondScreenShiftOffset) {
		super(eventType);
		this.position = position;
		this.secondPosition = secondPosition;
		this.move = move;
		this.screenShiftOffset = screenShiftOffset;
		this.secondScreenShiftOffset = secondScreenShiftOffset;
	}

	public V2d getPosition() {
		return position;
	}

	/**
	 * A new vector on each call, so callers may change it.
	 */
	public V2d getShiftedPosition() {
		return V2d.add(position, screenShiftOffset);
	}

	public V2d getShiftedSecondPosition() {
		return V2d.add(secondPosition, secondScreenShiftOffset);
	}

	public V2d getMove() {
		return move;
	}

	public V2d getScreenShiftOffset() {
		return screenShiftOffset;
	}
}
