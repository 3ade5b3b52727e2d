/*
 * A sprite that shows text. Every setter builds a new TextInfo from the current one, changes a
 * single property, and installs it on the sprite, so each property that is not changed is copied
 * across. The getters read from whichever TextInfo is installed at that time.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextInfo;

public class TextLabel extends Playable implements TextWidget {

	public TextLabel(GameContext ctx, TextInfo ti) {
		super(ctx);
		spriteModel = new SpriteModel(ti, V2d.V0, true);
		spriteModel.setShiftable(false);
	}

	public TextLabel(GameContext ctx, TextInfo ti, V2d upperLeft) {
		super(ctx);
		spriteModel = new SpriteModel(ti, upperLeft);
		spriteModel.setShiftable(false);
	}

	@Override
	public void setText(String text) {
		TextInfo ti = spriteModel.getTextInfo();
		TextInfo newTextInfo = new TextInfo(text, ti.getFontSize(), ti.getColor(), ti.getFont(), ti.getAlign(),
				ti.getBackgroundColor(), ti.isVCentered(), ti.getBorderColor());
		// The horizontal scale and the line spacing are not constructor arguments, so they are
		// copied separately; without these calls they would not be carried over to the new
		// TextInfo.
		newTextInfo.setScaleX(ti.getTextScaleX());
		newTextInfo.setSpaceBetweenLines(ti.getSpaceBetweenLines());
		spriteModel.setTextInfo(newTextInfo);
	}

	/**
	 * This replaces the text and the colour in one step and keeps the font, size, alignment,
	 * background, centring and border.
	 */
	public void setText(String text, int color) {
		TextInfo ti = spriteModel.getTextInfo();
		TextInfo newTextInfo = new TextInfo(text, ti.getFontSize(), color, ti.getFont(), ti.getAlign(),
				ti.getBackgroundColor(), ti.isVCentered(), ti.getBorderColor());
		spriteModel.setTextInfo(newTextInfo);
		newTextInfo.setScaleX(ti.getTextScaleX());
		newTextInfo.setSpaceBetweenLines(ti.getSpaceBetweenLines());
	}

	/**
	 * This keeps the current text and changes only the colour.
	 */
	public void setColor(int color) {
		TextInfo ti = spriteModel.getTextInfo();
		TextInfo newTextInfo = new TextInfo(ti.getText(), ti.getFontSize(), color, ti.getFont(), ti.getAlign(),
				ti.getBackgroundColor(), ti.isVCentered(), ti.getBorderColor());
		spriteModel.setTextInfo(newTextInfo);
		newTextInfo.setScaleX(ti.getTextScaleX());
		newTextInfo.setSpaceBetweenLines(ti.getSpaceBetweenLines());
	}

	public String getText() {
		return spriteModel.getTextInfo().getText();
	}

	public int getColor() {
		return spriteModel.getTextInfo().getColor();
	}

	/**
	 * Only the font size changes; the text, colour and the other settings are copied from the
	 * current TextInfo.
	 */
	public void setTextSize(int fontSize) {
		TextInfo ti = spriteModel.getTextInfo();
		TextInfo newTextInfo = new TextInfo(ti.getText(), fontSize, ti.getColor(), ti.getFont(), ti.getAlign(),
				ti.getBackgroundColor(), ti.isVCentered(), ti.getBorderColor());
		spriteModel.setTextInfo(newTextInfo);
		newTextInfo.setScaleX(ti.getTextScaleX());
		newTextInfo.setSpaceBetweenLines(ti.getSpaceBetweenLines());
	}

}
