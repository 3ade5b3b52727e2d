/*
 * Describes one drawable: a position, either a texture with a current frame number or a text, an
 * optional requested size, and two optional SpriteModifiers, one for animation and one for
 * position. The model does not run its modifiers on its own; callers drive them through
 * updateAnimation and updatePosition. Attaching a modifier passes this model to it, so the
 * modifier can change the frame number or move the position in place. When the texture changes,
 * the old one is kept as the previous texture. Static helpers convert between tile coordinates and
 * positions using GS.TILE_SIZE and an offset of 16.
 */
package com.solsadex.game.view.model;

import com.solsadex.game.GS;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

public class SpriteModel {

    /**
     * Frame index within the current texture; AnimationModifier writes it on each step.
     */
    private int textureNumber = 0;

    /**
     * When null, getRequestedSize falls back to the texture pack's own size.
     */
    private V2d requestedSize;
    private V2d position;

    private boolean containsRelativePositioning = false;

    private boolean shiftable = true;

    private SpriteModifier animationModifier = null;
    private SpriteModifier positionModifier = null;

    /**
     * prevTextureInfo holds the texture that was in use before the last change of texture.
     */
    private TextureInfo textureInfo, prevTextureInfo;
    private TextInfo textInfo;

    public SpriteModel(V2d position) {
        this.position = position;
    }

    public SpriteModel(TextInfo textInfo, V2d position) {
        this.textInfo = textInfo;
        // textureInfo is still null at this point, so text-based models start with a null previous
        // texture.
        this.prevTextureInfo = textureInfo;
        this.position = position;
    }

    public SpriteModel(TextInfo textInfo, V2d position, boolean containsRelativePositioning) {
        this.textInfo = textInfo;
        this.prevTextureInfo = textureInfo;
        this.position = position;
        this.containsRelativePositioning = containsRelativePositioning;
    }

    public SpriteModel(TextureInfo textureInfo, V2d position) {
        this.textureInfo = textureInfo;
        // The previous texture starts equal to the current one, so until the first real change the
        // two are the same object.
        this.prevTextureInfo = textureInfo;
        this.position = position;
    }

    public SpriteModel(TextureInfo textureInfo, V2d position, boolean containsRelativePositioning) {
        this(textureInfo, position);
        this.containsRelativePositioning = containsRelativePositioning;
    }

    public V2d getPosition() {
        return position;
    }

    public void setPosition(V2d position) {
        this.position = position;
    }

    public V2d getSize() {
        // Needs textureInfo to be set; a texture whose pack is null reports V2d.V0.
        if (textureInfo.getPack() != null) return textureInfo.getPack().getSize();
        else return V2d.V0;
    }

    public int getTextureNumber() {
        return textureNumber;
    }

    public void setTextureNumber(int textureNumber) {
        this.textureNumber = textureNumber;
    }

    public void setContainsRelativePositioning(boolean containsRelativePositioning) {
        this.containsRelativePositioning = containsRelativePositioning;
    }

    public boolean isContainsRelativePositioning() {
        return containsRelativePositioning;
    }

    public void setTextureInfo(TextureInfo textureInfo) {
        // Setting the same object again changes nothing, so prevTextureInfo always holds the last
        // different texture, not a repeat of the current one.
        if (this.textureInfo != textureInfo) {
            prevTextureInfo = this.textureInfo;
            this.textureInfo = textureInfo;
        }
    }

    public TextureInfo getTextureInfo() {
        return textureInfo;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public void updatePosition() {
        if (positionModifier != null) positionModifier.update();
    }

    public void updateAnimation() {
        if (animationModifier != null) animationModifier.update();
    }

    public void setAnimateModifier(SpriteModifier animationModifier) {
        this.animationModifier = animationModifier;
        // The modifier is given this model here, so a modifier must not be updated before it has
        // been attached.
        if (animationModifier != null) animationModifier.setSpriteModel(this);
    }

    public void setPositionModifier(SpriteModifier positionModifier) {
        this.positionModifier = positionModifier;
        if (positionModifier != null) positionModifier.setSpriteModel(this);
    }

    public void setRequestedSize(V2d requestedSize) {
        this.requestedSize = requestedSize;
    }

    public void scale(double scale) {
        // The casts truncate: a 48x32 pack with scale 0.7 gives 33.6 and 22.4, stored as (33, 22).
        // Like getSize, this needs a texture with a pack.
        int x = (int) (textureInfo.getPack().getSize().getX() * scale);
        int y = (int) (textureInfo.getPack().getSize().getY() * scale);
        this.requestedSize = new V2d(x, y);
    }

    public V2d getRequestedSize() {
        // An explicit size from setRequestedSize or scale wins over the texture size.
        if (requestedSize != null) return requestedSize;
        return getSize();
    }

    public SpriteModifier getAnimationModifier() {
        return animationModifier;
    }

    public Object getPositionModifier() {
        return positionModifier;
    }

    public void setShiftable(boolean shiftable) {
        this.shiftable = shiftable;
    }

    public boolean isShiftable() {
        return shiftable;
    }

    public static V2d toSpriteModelPosition(V2d position) {
        // Tile to position: tile (2, 3) becomes (2*TILE_SIZE, 3*TILE_SIZE) offset by 16.
        V2d result = V2d.mul(position, GS.TILE_SIZE);
        result.add(16);
        return result;
    }

    public static V2d fromSpriteModelPosition(V2d position) {
        // Reverses toSpriteModelPosition, working on a new V2d so the argument is left unchanged.
        V2d result = new V2d(position.getX(), position.getY());
        result.sub(16);
        result.div(GS.TILE_SIZE);
        return result;
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
    }

    public TextureInfo getPrevTextureInfo() {
        return prevTextureInfo;
    }

}
