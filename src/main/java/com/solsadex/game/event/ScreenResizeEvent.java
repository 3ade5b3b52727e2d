package com.solsadex.game.event;

import com.solsadex.game.util.V2d;

/**
 * With miniMapOnly set, size is the visible world size; otherwise it is the screen size in pixels.
 */
public class ScreenResizeEvent extends Event {

	private final V2d size;
	private final boolean miniMapOnly;

	public ScreenResizeEvent(V2d size, boolean miniMapOnly) {
		super(7);
		this.size = size;
		this.miniMapOnly = miniMapOnly;
	}

	public V2d getSize() {
		return size;
	}

	public boolean isMiniMapOnly() {
		return miniMapOnly;
	}
}
