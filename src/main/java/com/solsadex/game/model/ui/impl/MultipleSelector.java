/*
 * A drag rectangle for picking many units. updatePosition stretches the drawn box between the
 * start point and the pointer. setSelected turns both corners into tiles, gathers the UNIT
 * entities found on them and passes that list to the entity manager. Both methods have overloads
 * that also replace the stored start point.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class MultipleSelector extends Playable {
  private V2d startPosition;

  public MultipleSelector(GameContext context, V2d position) {
    super(context);
    // The start is copied into a separate vector object.
    startPosition = new ConstantV2d(position.getX(), position.getY());
    spriteModel = new SpriteModel(new TextureInfo(SpecificPack.UI_ZOOM, 5), position, true);
    spriteModel.setRequestedSize(new ConstantV2d(0, 0));
  }

  public void updatePosition(V2d position) {
    // The box is stored as centre and size. Start (10,40) and pointer (30,20) give size (20,20)
    // and centre (30-10, 40-10) = (20,30).
    int sizeX = Math.abs(startPosition.getX() - position.getX());
    int sizeY = Math.abs(startPosition.getY() - position.getY());
    spriteModel.setPosition(new V2d(Math.max(startPosition.getX(), position.getX()) - sizeX / 2,
        Math.max(startPosition.getY(), position.getY()) - sizeY / 2));
    spriteModel.setRequestedSize(new V2d(sizeX, sizeY));
  }

  public void updatePosition(V2d startPosition, V2d currentPosition) {
    this.startPosition = startPosition;
    updatePosition(currentPosition);
  }

  public void setSelected(V2d endPoint) {

    // Pixels become tile indices here.
    V2d start = V2d.div(startPosition, GS.TILE_SIZE);
    V2d end = V2d.div(endPoint, GS.TILE_SIZE);

    // Each axis steps toward the end tile, so dragging up or left also works.
    int x = start.getX() > end.getX() ? -1 : 1;
    int y = start.getY() > end.getY() ? -1 : 1;

    ArrayList<Entity> selectedEntities = new ArrayList<Entity>();

    // Example: start tile (2,5) and end tile (4,3) visit i = 2,3 and j = 5,4.
    for (int i = start.getX(); i != end.getX(); i += x) {
      for (int j = start.getY(); j != end.getY(); j += y) {
        Entity entity = ctx.getGameMap().getEntity(new V2d(i, j));
        if (entity != null && entity.getType() == EntityTypeDefinitions.UNIT)
          selectedEntities.add(entity);
      }
    }
    // The list is passed on even when it is empty.
    ctx.getEntityManager().onEntitySelected(selectedEntities);
  }

  /**
   *
   * @param startPos start position in pixels
   * @param endPos end position in pixels
   */
  public void setSelected(V2d startPos, V2d endPos) {
    startPosition = startPos;
    setSelected(endPos);
  }
}
