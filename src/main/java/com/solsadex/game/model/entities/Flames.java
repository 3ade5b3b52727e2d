/*
 * Animated flame sprite at a given pixel position; Building shows it while its life is low, and
 * its sprite is reused when the building dies.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

public class Flames extends Playable {

    public Flames(GameContext ctx, V2d position) {
        super(ctx);
        spriteModel = new SpriteModel(new TextureInfo(SpecificPack.FLAMES, 0, 16), position);
        spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100));
    }

}
