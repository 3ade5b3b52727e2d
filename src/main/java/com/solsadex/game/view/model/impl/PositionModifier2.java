package com.solsadex.game.view.model.impl;

import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

/**
 * Moves at speed units per second toward to.
 */
public class PositionModifier2 implements SpriteModifier{

	private long startTime;
	private V2d to, startingPos = new V2d();
	private double speed, directionX, directionY;
	private SpriteModel spriteModel;
	
	public PositionModifier2(V2d to, double speed) {
		this.to = to;
		this.speed = speed;
	}
	
	/**
	 * Position is recomputed from the start time each call, so missed updates do not slow the
	 * movement. Once the whole way is covered the position is set to to, and updates stop.
	 */
	public void update() {
		if (!spriteModel.getPosition().equals(to)) {
			double time = System.currentTimeMillis() - startTime;
			int x = (int)(startingPos.getX() + directionX * time / 1000);
			int y = (int)(startingPos.getY() + directionY * time / 1000);
			if (time * speed / 1000 < Calculator.calcDistance(startingPos, to)) {
				spriteModel.getPosition().setXY(x, y);
			} else {
				spriteModel.getPosition().setXY(to);
			}
		}
	}

	public void setSpriteModel(SpriteModel spriteModel) {
		this.spriteModel = spriteModel;
		V2d direction = new V2d(to);
		startingPos.setXY(spriteModel.getPosition());
		direction.sub(spriteModel.getPosition());
		directionX = direction.getX() * speed / direction.vectorLength();
		directionY = direction.getY() * speed / direction.vectorLength();
		startTime = System.currentTimeMillis();
	}

}
