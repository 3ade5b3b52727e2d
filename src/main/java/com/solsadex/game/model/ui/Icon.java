/*
 * A sprite that can hold child playables and that controls whether it is drawn before or after
 * them. On a click it offers the event to each child that uses relative positioning, after
 * translating the event into the icon's own coordinates, and stops at the first child that handles
 * it. When no child handles the event, or for any other event type, it falls back to the inherited
 * handling.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class Icon extends Playable {

	private boolean drawOnTop = false;

	public Icon(GameContext ctx, TextureInfo ti) {
		super(ctx);
		spriteModel = new SpriteModel(ti, V2d.V0, false);
	}

	public Icon(GameContext ctx, TextureInfo ti, V2d upperLeft) {
		super(ctx);
		spriteModel = new SpriteModel(ti, upperLeft, true);
	}

	public Icon(GameContext ctx, TextureInfo ti, V2d upperLeft, boolean shiftable) {
		// The longer constructors chain, so shiftable and the requested size are applied on top of
		// the sprite built here.
		this(ctx, ti, upperLeft);
		spriteModel.setShiftable(shiftable);
	}

	public Icon(GameContext ctx, TextureInfo ti, V2d upperLeft, V2d sizeVector, boolean shiftable) {
		this(ctx, ti, upperLeft, shiftable);
		spriteModel.setRequestedSize(sizeVector);
	}

	public void add(Playable p) {
		// Unlike Button.add, this does not check for duplicates.
		playables.add(p);
	}

	public void remove(Playable p) {
		playables.remove(p);
	}

	public void setPosition(V2d position) {
		spriteModel.setPosition(position);
	}

	public void setTexture(TextureInfo ti) {
		spriteModel.setTextureInfo(ti);
	}

	public void setDrawOnTop(boolean drawOnTop) {
		this.drawOnTop = drawOnTop;
	}

	
	@Override
	public boolean drawParentFirst() {
		// The default is false, so the parent is drawn first; setDrawOnTop(true) reverses that
		// order.
		return !drawOnTop;
	}
	
	@Override
	public boolean onEvent(Event event) {
		if (event.getEventType() == 0) {
			// only children with relative positioning receive the click, translated into this icon's coordinates
			if (playables.size() > 0) {
				for (int i = 0; i < playables.size(); i++) {
					Playable playable = playables.get(i);
					if(playable.getSpriteModel() == null) {
						continue;
					}
					if (playable.getSpriteModel().isContainsRelativePositioning()) {
						UIEvent uie = (UIEvent) event;
						// A click at (50,40) on an icon positioned at (10,10) reaches the child as
						// (40,30), and the screen shift offset passes through unchanged.
						V2d position = V2d.sub(uie.getPosition(), spriteModel.getPosition());
						if (playable.onEvent(new UIEvent(uie.getEventType(), position, uie.getScreenShiftOffset()))) {
							return true;
						}
					}
				}
			}
		}
		return super.onEvent(event);
	}

}
