/*
 * A TextLabel that shows a long as text. setNumber adds an optional currency prefix and either
 * groups the digits or, when a suffix character is in use, prints the raw value followed by that
 * character. In rounding mode it first shortens large values and picks the 'k' or 'm' suffix
 * itself.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;

import java.util.ArrayList;

public class Number extends TextLabel {

	protected V2d position;
	protected boolean shiftable;

	//large numbers are shortened with a 'k' or 'm' suffix
	private boolean round; 
	/**
	 * When this is non-null, the number is printed without digit grouping and with this character
	 * after it.
	 */
	private Character specialCharacter;
	private long number = 0;
	private String currency = "";

	protected Number(GameContext ctx, V2d position, FontType fontType,  int fontSize, TextAlign textAlignment, String currency) {
		super(ctx, new TextInfo("", fontSize, fontType.color, fontType.font, textAlignment, 0, true, fontType.borderColor), position);
		// This keeps the starting position; setPosition later moves only the sprite and does not
		// update this field.
		this.position = position;
		this.shiftable = false;
		this.currency = currency;
		// Relative positioning is on by default; FPS turns it off.
		getSpriteModel().setContainsRelativePositioning(true);
	}
	
	public Number(GameContext ctx, V2d position, long number, FontType fontType, int fontSize, TextAlign textAlignment, Character specialCharacter) {
		this(ctx, position, fontType, fontSize, textAlignment, "");
		this.specialCharacter = specialCharacter;
		setNumber(number);
	}

	public Number(GameContext ctx, V2d position, long number, FontType fontType, int fontSize, TextAlign textAlignment, boolean round) {
		this(ctx, position, fontType, fontSize, textAlignment, "");
		this.round = round;
		setNumber(number);
	}
	
	public Number(GameContext ctx, V2d position, long number, FontType fontType, int fontSize, TextAlign textAlignment, boolean round, String currency) {
		this(ctx, position, fontType, fontSize, textAlignment, currency);
		this.round = round;
		setNumber(number);
	}

	public Number(GameContext ctx, V2d position, long number, FontType fontType, int fontSize, TextAlign textAlignment) {
		this(ctx, position, fontType, fontSize, textAlignment, "");
		setNumber(number);
	}
	
	public Number(GameContext ctx, V2d position, long number, FontType fontType, int fontSize, TextAlign textAlignment, String currency) {
		this(ctx, position, fontType, fontSize, textAlignment, currency);
		setNumber(number);
	}

	public void setNumber(long number) {
		if (round) {
			// Rounding mode owns the suffix, so any earlier suffix is cleared before it is chosen
			// again.
			specialCharacter = null;
			// The test is strict: 10,000 stays "10,000", 10,001 becomes "10k" through integer
			// division, and 25,000,000 goes to 25,000 'k' and then to 25 'm', giving "25m".
			if (number > 10000) {
				number = number / 1000;
				specialCharacter = 'k';
			}
			if (number > 10000) {
				number = number / 1000;
				specialCharacter = 'm';
			}
		}
		// What is stored is the shortened value, so getNumber returns 25 for the example above,
		// not the value that was passed in.
		this.number = number;
		if (specialCharacter != null) {
			setText(currency + String.valueOf(number) + specialCharacter);
		} else {
			// %,d uses the grouping separator of the default locale, so 1234567 shows as
			// "1,234,567" there.
			setText(currency + String.format("%,d", number));
		}
	}

	public long getNumber() {
		return number;
	}


	@Override
	public ArrayList<Playable> getContainedPlayables() {
		return playables;
	}

	public void setPosition(V2d position) {
		getSpriteModel().setPosition(position);
	}


	public V2d getPosition() {
		return getSpriteModel().getPosition();
	}

}
