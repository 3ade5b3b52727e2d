package com.solsadex.game.event;

/**
 * An event queued for an EventReceiver; receivers tell events apart by their type number.
 */
public class Event {

	/**
	 * Shared instances for the fixed event types.
	 */
	public static final Event
		DialogClosedEvent = new Event(10),
		MoveModifierFinishedEvent = new Event(11),
		AnimationModifierFinishedEvent = new Event(12),
		startEvent = new Event(16);

	private final int eventType;

	public Event(int eventType) {
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
