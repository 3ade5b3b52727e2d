/*
 * Counts frames and, once more than a second has passed since the last update, shows the count
 * divided by one plus the number of contained playables, then starts a new count.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;

public class FPS extends Number {

	private int framesCount;
	private long lastTime;

	public FPS(GameContext ctx, V2d upperLeft) {
		super(ctx, upperLeft, 0, FontType.BLACK, UIHelper.getIconSize().getX()/2, TextAlign.LEFT);
		getSpriteModel().setContainsRelativePositioning(false);
	}

	public void countFPS() {
		long now = System.currentTimeMillis();
		framesCount++;
		// lastTime starts at 0, so the first call always refreshes the display.
		if (now - lastTime > 1000) {
			lastTime = now;
			setNumber(framesCount / (1 + getContainedPlayables().size()));
			framesCount = 0;
		}
	}

}
