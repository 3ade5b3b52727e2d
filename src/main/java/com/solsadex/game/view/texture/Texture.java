package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;

/**
 * Anything the renderer loads into a GL texture. privateData holds the GL texture name.
 */
public interface Texture {

	int getPrivateData();

	TextureState isLoaded();

	void setLoaded(TextureState loaded);

	V2d getSize();

	int getWidth();

	int getHeight();
}
