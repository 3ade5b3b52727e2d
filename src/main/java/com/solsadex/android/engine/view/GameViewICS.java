package com.solsadex.android.engine.view;

import android.content.Context;

import com.solsadex.android.engine.io.FilesManagerImpl;

/**
 * The game view used on API levels 14 to 16; it behaves as GameView.
 */
public class GameViewICS extends GameView {

    public GameViewICS(Context context, FilesManagerImpl fileManager, boolean showJoystick) {
	super(context, fileManager, showJoystick);
    }
}
