package com.solsadex.game.effects;

/**
 * Messages to the player: short notices by key and the level objectives dialog.
 */
public interface NotificationsManager {

	/**
	 * Duration 0 is short, 1 is long.
	 */
	void showNotification(String messageName, int duration);

	/**
	 * Returns true when an objectives dialog will be shown for the level; closing it sends
	 * Event.DialogClosedEvent.
	 */
	boolean showDialog(String levelName);

	String getDialogText();

	String getString(String key);
}
