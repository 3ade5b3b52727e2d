/*
 * Supplies a GameContext built from a stub controller and a listener that creates its files
 * manager from the static context field.
 */
package com.belteza.medievalempires;

import android.content.Context;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.GameContext;
import com.solsadex.game.GameControllerStub;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.util.FilesManager;

public class GameContextAdapter extends GameContext {
	public static class GameListenerStub2 extends GameListenerStub {
		@Override
		public FilesManager getFilesManager() {
			return new FilesManagerImpl(context);
		}
	}

	/**
	 * Shared by every GameListenerStub2 and must be assigned before getFilesManager runs.
	 */
	public static Context context;

	public GameContextAdapter(Context context) {
		super(new GameControllerStub(), new GameListenerStub2());
	}
}
