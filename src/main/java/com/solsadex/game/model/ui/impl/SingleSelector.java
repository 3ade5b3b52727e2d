/*
 * Shows a fixed selector sprite from the UI_CONTROLLS pack at the given position; the caller picks
 * the texture number.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class SingleSelector extends Playable {
  public SingleSelector(GameContext context, V2d position, int selectorTextureNumber) {
    super(context);
    spriteModel = new SpriteModel(new TextureInfo(SpecificPack.UI_CONTROLLS, selectorTextureNumber), position, true);
  }
}
