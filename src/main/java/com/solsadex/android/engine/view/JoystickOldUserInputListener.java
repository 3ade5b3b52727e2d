package com.solsadex.android.engine.view;

/**
 * Input listener used when the joystick is enabled below API level 5; it handles input as
 * UserInputListener does.
 */
public class JoystickOldUserInputListener extends UserInputListener {

	public JoystickOldUserInputListener(GameRenderer gameRenderer) {
		super(gameRenderer);
	}
}
