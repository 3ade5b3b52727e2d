package com.solsadex.game.event;

/**
 * One training step (GameEvent.TRAIN_UNIT_STEP) for the unit with the given id.
 */
public class TrainUnitEvent extends Event {

	private final int id;

	public TrainUnitEvent(int id) {
		super(GameEvent.TRAIN_UNIT_STEP);
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
