/*
 * Callback contract for receiving game events with a boolean result.
 */
package com.solsadex.game.model;

import com.solsadex.game.event.Event;

public interface EventReceiver {
	public boolean onEvent(Event e);
}
