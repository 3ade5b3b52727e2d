/*
 * Shows a medal icon on a living entity when SHOW_MEDAL arrives and queues
 * GameEvent.removeMedalEvent for that entity after GS.MEDAL_SHOT_TIME; REMOVE_MEDAL takes the icon
 * off. While the entity lives both events are consumed, and once it is dead they pass through.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class Medal implements EventHandler {
	private Icon medalIcon;
	private GameContext ctx;
	private PlayableEntity entity;
	/**
	 * BIG places the icon at the entity's origin; SMALL offsets it by (-14, 24) and requests a 16
	 * by 16 size.
	 */
	public enum MedalMode {BIG, SMALL};
	private MedalMode mode;

	public Medal(GameContext ctx, PlayableEntity entity, MedalMode mode) {
		this.ctx = ctx;
		this.entity = entity;
		this.mode = mode;
	}

	@Override
	public boolean onEvent(Event e) {
		if (entity.getLife() > 0) {
			// 109 removes the medal, 108 shows it
			if (e.getEventType() == GameEvent.REMOVE_MEDAL) {
				entity.getContainedPlayables().remove(medalIcon);
				medalIcon = null;
				return true;
			} else if (e.getEventType() == GameEvent.SHOW_MEDAL) {
				// While an icon is shown, another SHOW_MEDAL adds nothing and queues no second
				// removal.
				if (medalIcon == null) {
					if (mode == MedalMode.BIG) {
						medalIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_ICONS, Category.MEDAL), V2d.V0, true);
					} else {
						medalIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_ICONS, Category.MEDAL), new V2d(-14, 24), true);
						medalIcon.getSpriteModel().setRequestedSize(new V2d(16, 16));
					}
					entity.addPlayable(medalIcon);
					ctx.getTaskExecutor().addTask(entity, GameEvent.removeMedalEvent, GS.MEDAL_SHOT_TIME);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void doNext() {}

	@Override
	public void showControls(Icon controlIcon) {
	}

}
