/*
 * Entity that passes its per-tick update, control display and events on to a list of
 * EventHandlers, in registration order. Handlers get events only while the entity is alive and not
 * removed, and death drops every handler.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.ui.Icon;

import java.util.ArrayList;

public abstract class HandlersPlayableEntity extends PlayableEntity {

	/**
	 * Duplicates are allowed and each copy is called; unregistering removes the first matching
	 * entry.
	 */
	protected ArrayList<EventHandler> eventHandlers = new ArrayList<EventHandler>();

	public HandlersPlayableEntity(GameContext ctx) {
		super(ctx);
	}

	@Override
	public void copy(final Entity aFrom) {

	}

	public void registerEventHandler(EventHandler eventHandler) {
		eventHandlers.add(eventHandler);
	}

	public void unregisterEventHandler(EventHandler eventHandler) {
		eventHandlers.remove(eventHandler);
	}

	@Override
	protected void doNext() {
		super.doNext();
		for (int i = 0; i < eventHandlers.size(); i++) {
			eventHandlers.get(i).doNext();
		}
	}

	protected void showControls(Icon controlIcon) {
		for (int i = 0; i < eventHandlers.size(); i++) {
			eventHandlers.get(i).showControls(controlIcon);
		}
	}

	@Override
	protected void onDeath() {
		eventHandlers.clear();
	}

	@Override
	public boolean onEvent(Event e) {
		if (getLife() > 0 && !removed) {
			for (int i = 0; i < eventHandlers.size(); i++) {
				if (eventHandlers.get(i).onEvent(e)) {
					return true;
				}
			}
		}
		return super.onEvent(e);
	}

}
