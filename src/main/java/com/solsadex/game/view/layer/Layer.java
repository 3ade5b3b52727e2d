package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

import java.util.ArrayList;

/**
 * A layer has no sprite of its own; the renderer draws and updates its contained playables.
 */
public class Layer extends Playable {

	public Layer(GameContext ctx) {
		super(ctx);
	}

	public void addPlayable(Playable playable) {
		playables.add(playable);
	}

	/**
	 * Removing null or a playable not in the layer does nothing.
	 */
	public void remove(Playable playable) {
		playables.remove(playable);
	}

	/**
	 * The first playable that consumes the event stops the dispatch. A copy is walked, so handlers
	 * may add or remove playables meanwhile.
	 */
	@Override
	public boolean onEvent(Event e) {
		for (Playable playable : new ArrayList<Playable>(getContainedPlayables())) {
			if (playable.onEvent(e)) return true;
		}
		return false;
	}

	public void release() {
		playables.clear();
	}
}
