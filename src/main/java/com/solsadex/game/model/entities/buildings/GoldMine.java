/*
 * GoldMine is a fixed map building that draws one texture and cannot be selected, and clicking it
 * sends the player's selected workmen to it. A click is handled in onEvent, which turns the click
 * into a tile, checks that the tile holds this mine, orders every selected WORKMAN to
 * goToEnemy(this), and shows a gold marker there. A delayed type 14 event sent back to the same
 * mine later removes that marker. The clickIcon field links the click handler, that timed removal
 * and release, so the foreground layer is left with at most one marker from this mine.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.AIHelper;
import com.solsadex.game.Category;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.Unit;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class GoldMine extends PlayableEntity {
    /**
     * Static, so all mines share this one list; nothing in this class adds to it, so
     * getEntitySubType always returns an empty list.
     */
    private static ArrayList<EntitySubType> subType = new ArrayList<>();

    /**
     * Holds the marker currently on the foreground layer, or null when none is shown.
     */
    private Icon clickIcon;

    private final Pack pack = SpecificPack.GOLD_MINE;

    public GoldMine(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        // Tile position scaled to pixels, then shifted by half the pack size to the sprite centre;
        // e.g. with tile size 32 and pack size (96,96), tile (2,3) gives (112,144).
        V2d spritePosition = V2d.mul(position, GS.TILE_SIZE);
        spritePosition.add(V2d.div(pack.getSize(), 2));
        spriteModel = new SpriteModel(new TextureInfo(pack, 0), spritePosition);
        super.init();

        // Done after super.init, so the lifeBar set up there is dropped and the mine is drawn
        // without a life bar.
        playables.remove(lifeBar);
    }

    @Override
    public TextureInfo getTextureInfo(UnitState currentState) {
        textureInfo.setTexture(pack, 0);
        return textureInfo;
    }

    @Override
    public void release() {
        // Takes a marker that is still showing off the layer before the base release, so it does
        // not outlive the mine.
        if (clickIcon != null) {
            ctx.getLayerManager().getForegroundLayer().remove(clickIcon);
            clickIcon = null;
        }
        super.release();
    }

    @Override
    public EntityType getType() {
        return EntityTypeDefinitions.GOLD_MINE;
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return subType;
    }

    @Override
    public boolean isSelected() {
        // Always false, so a mine never takes part in selection.
        return false;
    }

    @Override
    public V2d getSize() {
        return V2d.V3;
    }

    @Override
    public void copy(Entity entity) { }

    @Override
    public boolean onEvent(Event event) {
        if (!removed) {
            if (event.getEventType() == 0) {
                V2d shiftedPosition = ((UIEvent) event).getShiftedPosition();
                // Changes the event's vector in place, turning pixel coordinates into tile
                // coordinates for the map lookup.
                shiftedPosition.div(GS.TILE_SIZE);
                if (ctx.getGameMap().getEntity(shiftedPosition) == this) {
                    ArrayList<Entity> entities = AIHelper.getEntities(ctx, EntityTypeDefinitions.UNIT, EntitySubTypeDefinitions.WORKMAN);
                    if (entities != null) {
                        boolean ordered = false;
                        // Every selected workman is ordered, not just the first one; unselected
                        // ones are skipped.
                        for (int j = 0; j < entities.size(); j++) {
                            if (((PlayableEntity) entities.get(j)).isSelected()) {
                                ((Unit) entities.get(j)).goToEnemy(this);
                                ordered = true;
                            }
                        }
                        // The marker appears only if at least one workman was ordered; the click
                        // is still consumed either way.
                        if (ordered) {
                            // Any earlier marker is removed first, so repeated clicks leave one
                            // icon on the layer.
                            if (clickIcon != null) {
                                ctx.getLayerManager().getForegroundLayer().remove(clickIcon);
                                clickIcon = null;
                            }
                            clickIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_ICONS, Category.GOLD_ICON), SpriteModel.toSpriteModelPosition(shiftedPosition));
                            ctx.getLayerManager().getForegroundLayer().addPlayable(clickIcon);
                            // hide the click marker after a second
                            ctx.getTaskExecutor().addTask(this, new Event(14), 1000L);
                        }
                    }
                    return true;
                }
            }
            else
            if (event.getEventType() == 14) {
                // Timed type 14 event scheduled by the click branch; it clears the marker and
                // consumes the event.
                ctx.getLayerManager().getForegroundLayer().remove(clickIcon);
                clickIcon = null;
                return true;
            }
            // Events this class does not handle go to the base class.
            return super.onEvent(event);
        }
        // Once the mine is removed, every event is consumed without being acted on.
        return true;
    }

    @Override
    public byte getValidTerrain() {
        return TerrainTypeDefinitions.GROUND.getId();
    }

    @Override
    public ArrayList<EntityType> getEnemyType() {
        return null;
    }
}
