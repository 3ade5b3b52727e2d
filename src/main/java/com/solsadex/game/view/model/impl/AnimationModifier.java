/*
 * Steps a sprite through the frames of its texture on a timer. Each update advances one frame once
 * frameDuration times the executor speed has passed, writes the frame number into the sprite
 * model, and can play a sound or run an action on a chosen frame. A loopCount of -1 loops forever.
 * A positive count drops by one per pass, and when it reaches zero the animation stays on its last
 * frame and queues AnimationModifierFinishedEvent for the receiver, if one is set. The sprite
 * model must be attached before update or reset is called, since both use it.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

import java.util.HashMap;

public class AnimationModifier implements SpriteModifier{
	
	private GameContext ctx;
	
	private int frameDuration, frameNumber;
	
	private long lastFrameTime;
	private boolean stop = false;
	private SpriteModel spriteModel;
	/**
	 * A negative count only moves further from zero, so it never ends the animation.
	 */
	private int loopCount = 0;
	/**
	 * The whole map is passed to RandomGenerator.getRandomSound each time a sound plays; null
	 * means silent.
	 */
	private HashMap<Sound, Integer> sound = null;
	/**
	 * -1 means the sound plays each time the animation wraps to frame 0 instead of on a fixed
	 * frame.
	 */
	private int frameSound = -1;
	private int frameAction = -1;
	/**
	 * Extra milliseconds to wait after a wrap before the next frame; values of 0 or below add no
	 * pause.
	 */
	private int pauseTime = -1;
	private Runnable frameRunnable;
    private Playable animationFinishedReceiver;

    public AnimationModifier(GameContext ctx, int frameDuration, Sound sound) {
		this.ctx = ctx;
		this.frameDuration = frameDuration;
		// The sound constructors always loop forever.
		loopCount = -1;
		this.sound = new HashMap<Sound, Integer>();
        this.sound.put(sound, 10);
	}
	
	public AnimationModifier(GameContext ctx, int frameDuration, Sound sound, int frameSound) {
		this.ctx = ctx;
		this.frameDuration = frameDuration;
		loopCount = -1;
		this.sound = new HashMap<Sound, Integer>();
        this.sound.put(sound, 10);
		this.frameSound = frameSound;
	}
	
	public AnimationModifier(GameContext ctx, int frameDuration, boolean loop) {
		this.ctx = ctx;
		this.frameDuration = frameDuration;
		loopCount = loop ? -1 : 1;
	}
	
	public AnimationModifier(GameContext ctx, int frameDuration) {
		this(ctx, frameDuration, true);
	}
	
	public AnimationModifier(GameContext ctx, int frameDuration, Playable animationFinishedReceiver) {
		this(ctx, frameDuration, false);
		this.animationFinishedReceiver = animationFinishedReceiver;
	}

	public void update() {
		long time = System.currentTimeMillis();
		// lastFrameTime starts at 0, so the first update advances at once unless reset has run.
		// With frameDuration 100 and speed 1.5 a frame lasts 150 ms.
		if (stop || time - lastFrameTime < frameDuration * ctx.getTaskExecutor().getSpeed()) return;
		lastFrameTime = time;
		frameNumber++;
		if (frameSound == frameNumber) {
			ctx.getEffectsManager().playSound(RandomGenerator.getRandomSound(sound));
		}
		if (frameAction == frameNumber && frameRunnable != null) {
			frameRunnable.run();
		}
		// With a texture of length 4, frames 0 to 3 are shown, and this branch runs when
		// frameNumber reaches 4.
		if (frameNumber >= spriteModel.getTextureInfo().getLength()) {
			if (--loopCount == 0) {
				// Steps back to the last valid frame (3 in the example) so the sprite stays on it.
				frameNumber--;
				stop = true;
				if (animationFinishedReceiver != null) {
					if (ctx.getTaskExecutor() != null) {
                        ctx.getTaskExecutor().addTask(animationFinishedReceiver, Event.AnimationModifierFinishedEvent, 0);
                    }
				}
			} else {
				if (sound != null && frameSound == -1) {
					ctx.getEffectsManager().playSound(RandomGenerator.getRandomSound(sound));
				}
				frameNumber = 0;
				if (pauseTime > 0) {
					// Puts lastFrameTime in the future, so the next frame waits pauseTime plus one
					// frame duration.
					lastFrameTime = time + pauseTime;
				}
			}
		}
		spriteModel.setTextureNumber(frameNumber);
	}

	public void setSound(Sound sound) {
		this.sound = new HashMap<Sound, Integer>();
        this.sound.put(sound, 10);
		if (sound == null) {
            frameSound = -1;
        }
	}
	
	public void setSound(HashMap<Sound, Integer> sound) {
		this.sound = sound;
		if (sound == null) {
            frameSound = -1;
        }
	}

	public void setNullSound() {
		this.sound = null;
		frameSound = -1;
	}
	
	public void setFrameDuration(int frameDuration) {
		// reset needs the sprite model, so these setters must only be called after the modifier is
		// attached.
		reset();
		this.frameDuration = frameDuration;
	}

	public void setFrameAction(int frameNumber, Runnable runnable) {
		this.frameAction = frameNumber;
		this.frameRunnable = runnable;
	}
	
	@Override
	public void setSpriteModel(SpriteModel spriteModel) {
		this.spriteModel = spriteModel;
	}

	public void setLoop(boolean loop) {
		reset();
		loopCount = loop ? -1 : 1;
	}

	public void setLoopCount(int loopCount) {
		reset();
		this.loopCount = loopCount;
	}

	/**
	 * Also restarts the frame timer, so the first frame after a reset waits a full duration.
	 */
	public void reset() {
		stop = false;
		frameNumber = 0;
		lastFrameTime = System.currentTimeMillis();
		spriteModel.setTextureNumber(0);
	}

	/**
	 * Freezes on the current frame; reset or one of the setters that calls it starts again from
	 * frame 0.
	 */
	public void stop() {
		stop = true;
	}

	public void setPauseTime(int pauseTime) {
		this.pauseTime = pauseTime;
	}


}
