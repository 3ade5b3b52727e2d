package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps its playables in depth order: the lower a sprite's bottom edge on screen, the later it is
 * drawn. Sorting waits until the playables are next asked for.
 */
public class IsometricLayer extends Layer {

	private boolean needSorting;

	public IsometricLayer(GameContext ctx) {
		super(ctx);
	}

	public void setNeedSorting() {
		needSorting = true;
	}

	@Override
	public void addPlayable(Playable playable) {
		super.addPlayable(playable);
		needSorting = true;
	}

	@Override
	public ArrayList<Playable> getContainedPlayables() {
		if (needSorting) {
			needSorting = false;
			Collections.sort(playables, (a, b) -> bottom(b.getSpriteModel()) - bottom(a.getSpriteModel()));
		}
		return playables;
	}

	private static int bottom(SpriteModel model) {
		return model.getPosition().getY() - model.getRequestedSize().getY() / 2;
	}
}
