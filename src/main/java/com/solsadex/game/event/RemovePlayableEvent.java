/*
 * Event of type 14 that carries the Playable it refers to, set once.
 */
package com.solsadex.game.event;

import com.solsadex.game.model.Playable;

public class RemovePlayableEvent extends Event {

	private final Playable playable;

	public RemovePlayableEvent(Playable playable) {
		super(14);
		this.playable = playable;
	}

	public Playable getPlayable() {
		return playable;
	}
}
