/*
 * Lists the load states a texture can be in.
 */
package com.solsadex.game.view.model;

public enum TextureState {
    LOADED, PRELOADED, UNLOADED, RELOAD;
}
