/*
 * Holds the icon size shared by UI code, set by init from a saved setting or from the screen size.
 */
package com.solsadex.game;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

public class UIHelper {

	/**
	 * Stays 64 until init runs.
	 */
	private static V2d iconSize = V2d.V64;

	public static void init(FilesManager fm, V2d screen) {
		// An empty saved string means no setting, so the size is computed from the screen;
		// otherwise it is parsed with V2d.fromString.
		String savedSize = fm.readSetting("icon_size", "");
		if (savedSize.equals("")) {
			iconSize = calculateIconSize(screen);
		} else {
			iconSize = V2d.fromString(savedSize);
		}
	}

	public static V2d calculateIconSize(V2d screen) {
		V2d iconSize;
		L.d(UIHelper.class, "screenSize" + screen);
		// Checks run from the largest screens down, e.g. 1920x1080 gives 144, 1280x720 gives 96,
		// 960x540 gives 74, 480x320 gives 48, and 800x480 falls through to 64.
		if (screen.getX() > 2200 || screen.getY() > 2200) {
			iconSize = new V2d(192);
		} else if (screen.getX() > 1700 || screen.getY() > 1700) {
			iconSize = new V2d(144);
		} else if ((screen.getX() > 1000 && screen.getY() > 700)
				|| (screen.getY() > 1000 && screen.getX() > 700)) {
			iconSize = V2d.V96;
		} else if ((screen.getX() > 950 && screen.getY() > 500)
				|| (screen.getY() > 950 && screen.getX() > 500)) {
			iconSize = new V2d(74);
			L.d(UIHelper.class, "iconSize" + iconSize);
		} else if (screen.getX() < 600 && screen.getY() < 600) {
			iconSize = V2d.V48;
		} else {
			iconSize = V2d.V64;
		}
		return iconSize;
	}

	public static V2d getIconSize() {
		return iconSize;
	}

	/**
	 * Each side is truncated, e.g. 74 at scale 0.75 gives 55.
	 */
	public static V2d getScaledIconSize(double scale) {
		return new V2d((int) (iconSize.getX() * scale),
				(int) (iconSize.getY() * scale));
	}

}
