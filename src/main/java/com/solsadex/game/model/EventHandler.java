package com.solsadex.game.model;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.ui.Icon;

/**
 * A part of an entity's behaviour: it gets the entity's events, steps and controls.
 */
public interface EventHandler {

	/**
	 * @return true when the event is consumed
	 */
	boolean onEvent(Event e);

	void doNext();

	void showControls(Icon controlIcon);
}
