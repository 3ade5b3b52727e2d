/*
 * A Button that carries a centred TextLabel as a child placed relative to the button; setText and
 * setTextSize pass straight through to that label.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

public class TextButton extends Button implements TextWidget {

	private TextLabel label;

	public TextButton(GameContext ctx, TextureInfo ti, TextInfo textInfo) {
		super(ctx, ti, V2d.V0, false);
		// This changes the TextInfo the caller passed in, so that object comes out centred
		// vertically and horizontally.
		textInfo.setVCentered(true);
		textInfo.setAlign(TextAlign.CENTER);
		this.label = new TextLabel(ctx, textInfo, V2d.V0);
		this.label.getSpriteModel().setContainsRelativePositioning(true);
		add(this.label);
	}

	public void setTextSize(int textSize) {
		label.setTextSize(textSize);
	}

	/**
	 * delegates to the contained TextLabel
	 */
	@Override
	public void setText(String text) {
		label.setText(text);
	}

}
