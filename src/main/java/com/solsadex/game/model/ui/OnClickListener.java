package com.solsadex.game.model.ui;

public interface OnClickListener {

	/**
	 * @return true when the click is handled
	 */
	boolean onClick();
}
