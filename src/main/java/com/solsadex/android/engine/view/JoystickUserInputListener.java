package com.solsadex.android.engine.view;

/**
 * Input listener used when the joystick is enabled; it handles input as UserInputListener does.
 */
public class JoystickUserInputListener extends UserInputListener {

	public JoystickUserInputListener(GameRenderer gameRenderer) {
		super(gameRenderer);
	}
}
