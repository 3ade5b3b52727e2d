package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.EventReceiver;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

/**
 * Moves the sprite toward to by speed units per 85 ms tick, scaled by game speed. On arrival it
 * detaches itself and queues MoveModifierFinishedEvent.
 */
public class PositionModifier implements SpriteModifier {

    private GameContext ctx;
    private V2d to,  delta = new V2d();
    private long lastFrameTime;
    private SpriteModel spriteModel;
    private V2d directionVector;
    private EventReceiver moveFinishedReceiver;
    private double speed;

    public PositionModifier(GameContext ctx, V2d to, double speed, EventReceiver moveFinishedReceiver) {
        this.ctx = ctx;
        this.to = to;
        this.moveFinishedReceiver = moveFinishedReceiver;
        this.speed = speed;
    }

    public void update() {
        long time = System.currentTimeMillis();
        // Elapsed time measured in ticks; 170 ms at speed 1 gives diff 2, a step twice the
        // direction vector.
        double diff = (double) (time - lastFrameTime) / (85.0 * ctx.getTaskExecutor().getSpeed());
        delta.setXY(directionVector);
        delta.mul(diff);
        // Steps of one unit or less on both axes are skipped and lastFrameTime is kept, so the
        // elapsed time keeps building until a step exceeds one unit. A sprite already on the
        // target takes its empty step at once.
        if (Math.abs(delta.getX()) > 1 || Math.abs(delta.getY()) > 1 || to.equals(spriteModel.getPosition())) {
            lastFrameTime = time;
            V2d pos = spriteModel.getPosition();
            pos.add(delta);
            // Clamp to the target so a large step never overshoots it.
            if (directionVector.getX() > 0) {
                if (pos.getX() > to.getX()) {
                    pos.setX(to.getX());
                }
            } else {
                if (pos.getX() < to.getX()) {
                    pos.setX(to.getX());
                }
            }
            if (directionVector.getY() > 0) {
                if (pos.getY() > to.getY()) {
                    pos.setY(to.getY());
                }
            } else {
                if (pos.getY() < to.getY()) {
                    pos.setY(to.getY());
                }
            }
            // Finishes as soon as any axis that is moving reaches its target value, or the sprite
            // stands on the target.
            if ((directionVector.getX() != 0 && to.getX() == pos.getX()) || (directionVector.getY() != 0 && to.getY() == pos.getY()) || to.equals(pos)) {
                spriteModel.setPositionModifier(null);
                if (ctx.getTaskExecutor() != null) ctx.getTaskExecutor().addTask(moveFinishedReceiver, Event.MoveModifierFinishedEvent, 0);
            }
        }
    }

    public void setSpriteModel(SpriteModel spriteModel) {
        this.spriteModel = spriteModel;
        directionVector = new V2d(to);
        directionVector.sub(spriteModel.getPosition());
        // Scales the direction to length speed.
        directionVector.mul(speed / directionVector.vectorLength());
        lastFrameTime = System.currentTimeMillis();
    }
}
