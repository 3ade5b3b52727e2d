package com.solsadex.game.effects;

/**
 * Sounds of the generic UI elements.
 */
public enum StandardSoundDefinitions implements Sound {
	CLICK("click");

	private String name;

	private StandardSoundDefinitions(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
