/*
 * Holds seven layers in a fixed order (graves, units, foreground, context, user, chat, popup) and
 * hands them out through several lists whose contents depend on a user-layer-only mode. The
 * constructor builds every layer and fills each list once; after that only the mode flag changes
 * what the getters return. Events go from the last layer back towards the first, and the first
 * layer that consumes an event stops the walk. In user-only mode the contained playables and the
 * second group shrink to user and popup, the first group is empty, and events reach only popup or
 * user.
 */
package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

public class LayerManager extends Playable {

    /**
     * A single shared instance is returned by getFirstLayer in user-only mode, so anything added
     * to it would show up in that result.
     */
    private final ArrayList<Playable> empty = new ArrayList<Playable>();
    private final ArrayList<Layer> layers;
    /**
     * Holds the same layers as layers, typed as Playable so getContainedPlayables can return it
     * directly.
     */
    private ArrayList<Playable> all;
    private ArrayList<Playable> userAndPopupLayer;

    /**
     * The first group is graves and units, and the second group is the other five layers, each in
     * the same relative order as layers.
     */
    private ArrayList<Playable> firstLayer;
    private ArrayList<Playable> secondLayer;

    private Layer gravesLayer, unitsLayer, foregroundLayer, contextLayer, userLayer, chatLayer, popupLayer;
    private boolean showOnlyUserLayer;
    private V2d screenSize = new V2d();

    public LayerManager(GameContext ctx) {
        super(ctx);
        layers = new ArrayList<Layer>();
        all = new ArrayList<Playable>();
        userAndPopupLayer = new ArrayList<Playable>();
        firstLayer = new ArrayList<Playable>();
        secondLayer = new ArrayList<Playable>();
        ctx.setLayerManager(this);
        gravesLayer = new Layer(ctx);
        unitsLayer = new IsometricLayer(ctx);
        foregroundLayer = new Layer(ctx);
        contextLayer = new Layer(ctx);
        userLayer = new Layer(ctx);
        chatLayer = new Layer(ctx);
        popupLayer = new Layer(ctx);
        // This add order sets event priority, because onEvent walks the list from the end: popup
        // is asked first and units last.
        layers.add(gravesLayer);
        layers.add(unitsLayer);
        layers.add(foregroundLayer);
        layers.add(contextLayer);
        layers.add(userLayer);
        layers.add(chatLayer);
        layers.add(popupLayer);
        for (Layer layer : layers) {
            all.add(layer);
        }
        userAndPopupLayer.add(userLayer);
        userAndPopupLayer.add(popupLayer);

        firstLayer.add(gravesLayer);
        firstLayer.add(unitsLayer);
        secondLayer.add(foregroundLayer);
        secondLayer.add(contextLayer);
        secondLayer.add(userLayer);
        secondLayer.add(chatLayer);
        secondLayer.add(popupLayer);

    }

    @Override
    public ArrayList<Playable> getContainedPlayables() {
        // The returned list is the live field, not a copy.
        if (showOnlyUserLayer) return userAndPopupLayer;
        else return all;
    }

    public ArrayList<Layer> getLayers() {
        return layers;
    }

    public Layer getUnitsLayer() {
        return unitsLayer;
    }

    public Layer getForegroundLayer() {
        return foregroundLayer;
    }

    public Layer getUserLayer() {
        return userLayer;
    }

    public Layer getContextLayer() {
        return contextLayer;
    }

    public Layer getPopupLayer() {
        return popupLayer;
    }

    public Layer getChatLayer() {
        return chatLayer;
    }

    @Override
    public SpriteModel getSpriteModel() {
        // The manager draws nothing itself, so it has no sprite model.
        return null;
    }

    @Override
    public boolean onEvent(Event event) {
        if (showOnlyUserLayer) {
            // While popup holds any playable it takes every event, even ones it does not consume;
            // user gets nothing until popup is empty.
            if (popupLayer.getContainedPlayables().size() > 0) {
                return popupLayer.onEvent(event);
            } else {
                return userLayer.onEvent(event);
            }
        }
        // The walk runs popup, chat, user, context, foreground, units; graves is skipped, so it
        // never receives events.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (layer != gravesLayer && layer.onEvent(event)) return true;
        }
        return false;
    }

    public void release() {
        for (Layer layer : layers) {
            layer.release();
        }
        // After clearing, getLayers is empty and the normal-mode loop in onEvent does nothing, but
        // the named getters and the other lists still refer to the released layers.
        layers.clear();
    }

    public Layer getGravesLayer() {
        return gravesLayer;
    }

    public void setShowOnlyUserLayer(boolean showOnlyUserLayer) {
        this.showOnlyUserLayer = showOnlyUserLayer;
    }

    public V2d getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(V2d screenSize) {
        this.screenSize = screenSize;
    }

    public boolean isShowOnlyUserLayer() {
        return showOnlyUserLayer;
    }

    public ArrayList<Playable> getFirstLayer() {
        if (showOnlyUserLayer) return empty;
        return firstLayer;
    }

    public ArrayList<Playable> getSecondLayer() {
        if (showOnlyUserLayer) return userAndPopupLayer;
        return secondLayer;
    }
}
