package com.solsadex.game.event;

import com.solsadex.game.map2d.impl.Path;

/**
 * Result of a path search; the path is null when none was found.
 */
public class FoundPathEvent extends Event {

	private final Path path;

	public FoundPathEvent(Path path) {
		super(15);
		this.path = path;
	}

	public Path getPath() {
		return path;
	}
}
