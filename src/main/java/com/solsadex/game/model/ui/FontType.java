/*
 * Named text styles, each pairing a font name with a text colour and a border colour that Number
 * passes into its TextInfo.
 */
package com.solsadex.game.model.ui;

public enum FontType {
	
	BLACK("bold", -16777216, -1), 
	RED("bold", -65536, -1), 
	WHITE("bold", -1, -1), 
	OMEGA("notosans", -9397678, 0), 
	OMEGA_BOLD("notosansbold", -9397678, 0), 
	OMEGA_YELLOW_BOLD("notosansbold", -4100832, 0);
	
	public String font;
	public int color;
	public int borderColor;
	
	private FontType(String font, int color, int borderColor) {
		this.font = font;
		this.color = color;
		this.borderColor = borderColor;
	}
	
}
