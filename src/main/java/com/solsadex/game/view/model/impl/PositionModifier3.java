/*
 * Moves a sprite in a straight line, over a fixed time, from wherever it stands when attached to a
 * target. Each update recomputes the position from the elapsed time, so late updates do not slow
 * the move down. setSpriteModel records the start point and a per-millisecond rate. update
 * interpolates, then places the sprite on the target once the time is up. With a receiver, the
 * modifier detaches itself when the move ends and queues MoveModifierFinishedEvent once.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

public class PositionModifier3 implements SpriteModifier{

	private long startTime;
	private V2d to, startingPos = new V2d();
	private double time, directionX, directionY;
	private SpriteModel spriteModel;
	private Playable moveFinishedReceiver;
    private GameContext ctx;
	
	public PositionModifier3(V2d to, double time) {
		// Copies the target so later changes to the caller's vector do not move it.
		this.to = new V2d(to);
		this.time = time;
	}
	
	public PositionModifier3(V2d to, double time, Playable moveFinishedReceiver, GameContext ctx) {
        this.to = new V2d(to);
        // The speed is read only here, so later speed changes do not affect a move that is already
        // running.
        this.time = time * ctx.getTaskExecutor().getSpeed();
        this.moveFinishedReceiver = moveFinishedReceiver;
        this.ctx = ctx;
	}
	
	public void update() {
		double diff = System.currentTimeMillis() - startTime;
		// Position is interpolated until time, then set to the target.
		if (diff < time) {
			// Truncated to int, so the sprite can lag up to a unit behind the exact path until the
			// final snap.
			int x = (int)(startingPos.getX() + directionX * diff);
			int y = (int)(startingPos.getY() + directionY * diff);
			spriteModel.getPosition().setXY(x, y);
		} else {
			spriteModel.getPosition().setXY(to);
		}
		if (diff >= time) {
			// Without a receiver the modifier stays attached and keeps setting the position to the
			// target on each update.
			if (moveFinishedReceiver != null) {
				spriteModel.setPositionModifier(null);
                if (ctx.getTaskExecutor() != null) ctx.getTaskExecutor().addTask(moveFinishedReceiver, Event.MoveModifierFinishedEvent, 0);
                // Cleared so the event is queued only once.
                moveFinishedReceiver = null;
			}
		}
	}

	public void setSpriteModel(SpriteModel spriteModel) {
		this.spriteModel = spriteModel;
		V2d direction = new V2d(to);
		startingPos.setXY(spriteModel.getPosition());
		direction.sub(spriteModel.getPosition());
		// Per-millisecond rate; from (0,0) to (100,50) over 500 ms gives 100/500 = 0.2 and 50/500
		// = 0.1 per ms, which reach (100,50) at 500 ms.
		directionX = direction.getX() / time;
		directionY = direction.getY() / time;
		startTime = System.currentTimeMillis();
	}

}
