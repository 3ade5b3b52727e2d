package com.solsadex.game.model;

public interface ResourceListener {

	/**
	 * value is the new amount of the resource.
	 */
	void onResourceChanged(GameResource resource, int value);
}
