/*
 * Draws a scaled-down map with one coloured marker per entity and a rectangle for the visible part
 * of the world. As an EntitiesListener it adds, moves and removes markers when entities change.
 * setSize fixes the world-to-minimap ratio, and every position is divided by that ratio and
 * shifted by half the minimap size. setVisibleMapSize and setOffset size and place the viewport
 * rectangle.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.Category;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.util.V2f;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MiniMap extends Playable implements EntitiesListener {
  /**
   * Holds world pixels per minimap pixel. It stays (1,1) until setSize is called.
   */
  private V2f ratio = new V2f(1, 1);
  private HashMap<Entity, MapPoint> points = new HashMap<Entity, MapPoint>();
  private Icon positionShow;

  public MiniMap(GameContext context) {
    super(context);
    spriteModel = new SpriteModel(new TextureInfo(SpecificPack.UI_CONTROLLS, Category.MINIMAP), V2d.V0);
    spriteModel.setShiftable(false);
    positionShow = new Icon(context, new TextureInfo(SpecificPack.UI_CONTROLLS, 10), V2d.V0, V2d.V0, false);
    playables.add(positionShow);
  }

  public void setPosition(V2d position) {
    spriteModel.setPosition(position);
  }

  @Override
  public void onEntityPositionChanged(Entity entity, V2d oldPosition) {
    MapPoint point = points.get(entity);
    // The world position is scaled down, then moved by half the minimap size. Example: world
    // (1280,640), ratio (10,10) and minimap (200,200) give (128,64) - (100,100) = (28,-36).
    V2d screenShift = V2f.div(((PlayableEntity) entity).getSpriteModel().getPosition(), ratio).toV2d();
    screenShift.sub(V2d.div(spriteModel.getRequestedSize(), 2));
    point.getSpriteModel().setPosition(screenShift);
  }

  @Override
  public void onEntitySelected(ArrayList<Entity> entities) {

  }

  @Override
  public void onEntityAction(EntityAction action, Entity entity) {

  }

  @Override
  public void onEntityRemoved(Entity entity) {
    // The marker is dropped both from the lookup map and from the children that get drawn.
    MapPoint point = points.remove(entity);
    playables.remove(point);
  }

  @Override
  public void onEntityCreated(Entity entity) {

    // The texture number comes from the entity type. Any type other than the three listed keeps 0,
    // and getType must return an EntityTypeDefinitions or the cast fails.
    int type = 0;
    switch ((EntityTypeDefinitions) entity.getType()) {
      case BUILDING: type = 1;
                break;
      case ENEMY_BUILDING: type = 2;
                break;
      case UNIT: type = 3;
                break;
    }
    MapPoint point = new MapPoint(ctx, type);
    playables.add(point);
    points.put(entity, point);
    // Place the new point at once. The oldPosition argument is not used.
    onEntityPositionChanged(entity, null);
  }

  public void setOffset(V2d offset) {
    // The offset is treated as the viewport's corner. It is scaled, moved to the minimap's centre
    // origin, and then pushed by half the rectangle's size.
    V2d shiftWindowPositon = V2d.div(positionShow.getSpriteModel().getRequestedSize(), 2);
    positionShow.getSpriteModel().setPosition(V2d.add(V2d.sub(V2f.div(offset, ratio).toV2d(),
            V2d.div(getSpriteModel().getRequestedSize() ,2)), shiftWindowPositon));
  }

  public void setVisibleMapSize(V2d size) {
    // Every marker is placed again after the rectangle is resized.
    positionShow.getSpriteModel().setRequestedSize(V2f.div(size, ratio).toV2d());
    for (Entity entity : points.keySet()) {
      onEntityPositionChanged(entity, null);
    }
  }

  public void setSize(V2d size) {
    spriteModel.setRequestedSize(size);
    // Ratio = map size in pixels / minimap size, so a map 3200 pixels wide on a minimap 160 wide
    // gives 20. Markers are not placed again here.
    ratio = V2f.div(V2d.mul(ctx.getGameMap().getSizeInTiles(), GS.TILE_SIZE), getSpriteModel().getRequestedSize());
  }

  public V2d getSize() {
    return spriteModel.getRequestedSize();
  }

  private class MapPoint extends Playable {

    private MapPoint(GameContext context, int textureNo) {
      super(context);
      spriteModel = new SpriteModel(new TextureInfo(SpecificPack.POINTS, textureNo), V2d.V0, true);
      spriteModel.setShiftable(false);
    }

  }
}
