/*
 * A panel icon that hands each event to its children in order and stops at the first child that
 * consumes it; it never passes events to the Icon base.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class BuildingControls extends Icon {

  public BuildingControls(GameContext context, TextureInfo ti, V2d upperLeft, V2d sizeVector) {
    super(context, ti, upperLeft, sizeVector, true);
  }

  @Override
  public boolean onEvent(Event event) {
    for (Playable playable : playables) {
      if (playable.onEvent(event)) {
        return true;
      }
    }
    return false;
  }
}
