package com.solsadex.game;

/**
 * A level as listed to the player: available means the player has the map, accessible that it is
 * unlocked.
 */
public class LevelVO {

	private String name;
	private boolean available;
	private boolean accessible;

	public LevelVO(String name, boolean available, boolean accessible) {
		this.name = name;
		this.available = available;
		this.accessible = accessible;
	}

	public String getName() {
		return name;
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean isAccessible() {
		return accessible;
	}
}
