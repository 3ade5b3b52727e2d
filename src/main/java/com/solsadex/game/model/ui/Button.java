/*
 * Turns a sprite into a clickable control: onEvent hit-tests a UI event against the sprite and
 * sends a click to click() or a long click to longClick(). Each of those runs its own listener
 * and, only when that listener returns true, plays the click sound if one is set and vibrates for
 * GS.CLICK_VIBRATE. Child playables can be attached, and duplicates are ignored.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.effects.StandardSoundDefinitions;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class Button extends Playable {

	private OnClickListener onClickListener;
	private OnClickListener onLongClickListener;
	/**
	 * Shared by click and long click; setting it to null mutes both, but the vibration still
	 * happens.
	 */
	private Sound clickSound = StandardSoundDefinitions.CLICK;
	
	public Button(GameContext ctx, TextureInfo ti) {
		super(ctx);
		spriteModel = new SpriteModel(ti, V2d.V0, false);
		spriteModel.setShiftable(false);
	}

	public Button(GameContext ctx, TextureInfo ti, V2d position) {
		super(ctx);
		spriteModel = new SpriteModel(ti, position, false);
		spriteModel.setShiftable(false);
	}
	
	public Button(GameContext ctx, TextureInfo ti, V2d position, boolean shiftable) {
		super(ctx);
		spriteModel = new SpriteModel(ti, position, false);
		spriteModel.setShiftable(shiftable);
	}
	
	public Button(GameContext ctx, TextureInfo ti, boolean relativePositioning) {
		super(ctx);
		spriteModel = new SpriteModel(ti, V2d.V0, false);
		spriteModel.setShiftable(false);
		spriteModel.setContainsRelativePositioning(relativePositioning);
		
	}

	@Override
	public boolean onEvent(Event event) {
		// event type 0 is a click, 2 is a long click
		if(event.getEventType() == 0) {
			// Since && binds tighter than ||, this reads as (not shiftable and raw position
			// inside) or (shiftable and shifted position inside); the cast assumes the event is a
			// UIEvent.
			if (!spriteModel.isShiftable() && Calculator.contains(getSpriteModel(), ((UIEvent)event).getPosition())
					|| (spriteModel.isShiftable() && Calculator.contains(getSpriteModel(), ((UIEvent)event).getShiftedPosition()))) {
				return click();
			}
		} else if(event.getEventType() == 2) {
			if (!spriteModel.isShiftable() && Calculator.contains(getSpriteModel(), ((UIEvent)event).getPosition())
					|| (spriteModel.isShiftable() && Calculator.contains(getSpriteModel(), ((UIEvent)event).getShiftedPosition()))) {
				return longClick();
			}
		}
		// Also reached for other event types and for presses outside the sprite, so those are
		// reported as unhandled.
		return false;
	}
	
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	public void setOnLongClickListener(OnClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}
	
	public void setPosition(V2d position) {
		spriteModel.setPosition(position);
	}
	
	public void setTextureInfo(TextureInfo ti) {
		spriteModel.setTextureInfo(ti);
	}
	
	public void add(Playable p) {
		// Skips a playable that is already present by equals, so adding the same child twice keeps
		// one entry.
		if (!playables.contains(p)) {
			playables.add(p);
		}
	}
	
	public void remove(Playable p) {
		playables.remove(p);
	}
	
	/**
	 * Invokes the click listener directly, without sound or vibration.
	 */
	public boolean trigger() {
		// Needs a click listener to have been set, because unlike click() there is no null check
		// here.
		return onClickListener.onClick();
	}

	public boolean click() {
		if(onClickListener != null) {
			// The listener's boolean decides both the feedback and the return value, so a listener
			// that returns false gives no sound, no vibration and false.
			if (onClickListener.onClick()) {
				if(clickSound != null) {
					ctx.getEffectsManager().playSound(clickSound);
				}
				ctx.getEffectsManager().vibrate(GS.CLICK_VIBRATE);
				return true;
			}
			return false;
		}
		return false;
	}
	
	public boolean longClick() {
		if(onLongClickListener != null) {
			// A long click gives the same sound and vibration as a click, and it fires only if its
			// own listener is set and returns true.
			if (onLongClickListener.onClick()) {
				if(clickSound != null) {
					ctx.getEffectsManager().playSound(clickSound);
				}
				ctx.getEffectsManager().vibrate(GS.CLICK_VIBRATE);
				return true;
			}
			return false;
		}
		return false;
	}
	
	public void removeAllPlayables() {
		playables.clear();
	}

	public void setClickSound(Sound clickSound) {
		this.clickSound = clickSound;
	}
	
	public void setSize(V2d size) {
		spriteModel.setRequestedSize(size);
	}
	
}
