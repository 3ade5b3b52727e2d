package com.solsadex.game.view.model;

/**
 * Changes a sprite model on every frame, e.g. its position or its animation frame.
 */
public interface SpriteModifier {

	void update();

	void setSpriteModel(SpriteModel spriteModel);
}
