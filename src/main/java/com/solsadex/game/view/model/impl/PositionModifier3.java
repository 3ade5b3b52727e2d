package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

/**
 * Moves the sprite to to over time ms.
 */
public class PositionModifier3 implements SpriteModifier{

	private long startTime;
	private V2d to, startingPos = new V2d();
	private double time, directionX, directionY;
	private SpriteModel spriteModel;
	private Playable moveFinishedReceiver;
    private GameContext ctx;
	
	public PositionModifier3(V2d to, double time) {
		// Copied so later changes to the caller's vector do not move the target.
		this.to = new V2d(to);
		this.time = time;
	}
	
	public PositionModifier3(V2d to, double time, Playable moveFinishedReceiver, GameContext ctx) {
        this.to = new V2d(to);
        // Only this constructor scales time by game speed. The other leaves ctx null, which update
        // never touches because its receiver is null.
        this.time = time * ctx.getTaskExecutor().getSpeed();
        this.moveFinishedReceiver = moveFinishedReceiver;
        this.ctx = ctx;
	}
	
	public void update() {
		double diff = System.currentTimeMillis() - startTime;
		// Position is interpolated until 1.5 × time, then left where it is.
		if (diff <= time * 1.5) {
			int x = (int)(startingPos.getX() + directionX * diff);
			int y = (int)(startingPos.getY() + directionY * diff);
			spriteModel.getPosition().setXY(x, y);
		}
		if (diff >= time) {
			if (moveFinishedReceiver != null) {
				spriteModel.setPositionModifier(null);
                if (ctx.getTaskExecutor() != null) ctx.getTaskExecutor().addTask(moveFinishedReceiver, Event.MoveModifierFinishedEvent, 0);
                // Cleared so the finish event is queued only once.
                moveFinishedReceiver = null;
			}
		}
	}

	public void setSpriteModel(SpriteModel spriteModel) {
		this.spriteModel = spriteModel;
		V2d direction = new V2d(to);
		startingPos.setXY(spriteModel.getPosition());
		direction.sub(spriteModel.getPosition());
		// Per-millisecond rate; from (0,0) to (100,0) over 500 ms gives 100/(100·500)·100 = 0.2
		// per ms, which reaches x 100 at 500 ms.
		directionX = direction.getX() / (direction.vectorLength() * time) * Math.abs(startingPos.getX() - to.getX());
		directionY = direction.getY() / (direction.vectorLength() * time) * Math.abs(startingPos.getY() - to.getY());
		startTime = System.currentTimeMillis();
	}

}
