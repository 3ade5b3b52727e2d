/*
 * A build-menu button for one building type: dragging from it with enough gold starts placement
 * mode, and releasing builds the building. The constructor stacks the building's picture and its
 * cost on the button. onEvent then switches between two states using the moving flag. The first
 * drag inside the button adds a tile marker and a building preview to the foreground layer, and
 * later drags snap both to the tile under the pointer. Release removes them and calls
 * scenario.build if the last tile passes canBuild. The scenario's building-now flag keeps two
 * buttons from dragging at once.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.Category;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.UIHelper;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.entities.MyBuilding;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

public class BuildButton extends Button {
  private MyBuilding building;
  private Scenario scenario;
  private boolean moving = false;
  private V2d fieldPosition;
  private Icon fieldIcon, buildIcon;

  public BuildButton(final GameContext ctx, Scenario scenario, MyBuilding building, V2d position) {
    // The background texture is picked once, from the gold on hand when the button is created.
    // Nothing in this class changes it later.
    super(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, building.isEnoughGold() ? Category.BUTTON : Category.SELECTOR_NO_MONEY), position, false);
    this.building = building;
    this.scenario = scenario;
    spriteModel.setRequestedSize(UIHelper.getIconSize());

    Icon icon = new Icon(ctx, building.getTextureInfo(UnitStateDefinitions.STOP), V2d.V0, false);
    icon.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
    add(icon);

    // The cost is drawn above the centre by icon width / 2.7, in a font half the icon width. For
    // an icon 54 wide that is an offset of -20 and a font size of 27.
    com.solsadex.game.model.ui.Number costNumber = new com.solsadex.game.model.ui.Number(ctx,
        new V2d(0, (int) (-UIHelper.getIconSize().getX()/2.7)), building.getBuildCost(),
        FontType.BLACK, UIHelper.getIconSize().getX()/2, TextAlign.CENTER);
    add(costNumber);

    // A plain click shows a notification keyed by the building's class name, so a subclass named
    // Barracks gives "INFO_Barracks".
    setOnClickListener(new OnClickListener() {
      @Override
      public boolean onClick() {
        String buildingType = building.getClass().getSimpleName();
        ctx.getNotificationsManager().showNotification("INFO_" + buildingType, GS.NOTIFICATION_SHORT_TIME);
        return true;
      }
    });
  }

  @Override
  public boolean onEvent(Event event) {
    // event types 3 and 8: pointer dragged
    if (event.getEventType() == 3 || event.getEventType() == 8) {
      UIEvent uiEvent = (UIEvent) event;
      if (moving) {

        // The pointer is pushed 100 pixels down before being turned into a tile. Integer division
        // by the tile size gives the tile index, so a pointer at y=20 is treated as y=120.
        fieldPosition = V2d.add(new V2d(0, 100), uiEvent.getShiftedPosition());
        fieldPosition.div(GS.TILE_SIZE);
        // Multiplying back gives the tile's corner in pixels. The shift of half the building's
        // width in pixels then lines the marker up with the building's footprint.
        V2d iconPosition = V2d.mul(fieldPosition, GS.TILE_SIZE); // upper left corner of field
        iconPosition.add(GS.TILE_SIZE * building.getSize().getX()/2);
        fieldIcon.setTexture(new TextureInfo(SpecificPack.UI_CONTROLLS,
                !building.canBuild(fieldPosition) ? Category.SELECTOR_INVALID : Category.SELECTOR_OK));
        fieldIcon.setPosition(iconPosition);
        buildIcon.setPosition(V2d.add(iconPosition, new V2d(0, GS.TILE_SIZE*building.getSize().getY())));
        return true;
      } else if (Calculator.contains(spriteModel, uiEvent.getPosition()) && !scenario.isBuildingNow()) {
        // Without enough gold the event is consumed and a notice is shown, so no drag starts.
        if (!building.isEnoughGold()) {
          ctx.getNotificationsManager().showNotification("NOT_ENOUGH_GOLD", GS.NOTIFICATION_SHORT_TIME);
          return true;
        }

        moving = true;
        // This is cleared so that a release before any drag move builds nothing at a tile left
        // over from an earlier drag.
        fieldPosition = null;
        buildIcon = new Icon(ctx, building.getTextureInfo(UnitStateDefinitions.STOP),
                V2d.add(new V2d(GS.TILE_SIZE * building.getSize().getX() / 4, 100 + GS.TILE_SIZE * building.getSize().getX() / 2),
                        uiEvent.getScreenShiftOffset()), true);

        // The tile marker is created once and reused. Only its size is reset each time, to match
        // this building.
        if (fieldIcon == null) {
          fieldIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, Category.SELECTOR_OK), V2d.V0, true);
        }
        fieldIcon.getSpriteModel().setRequestedSize(new V2d(GS.TILE_SIZE* building.getSize().getX()));
        ctx.getLayerManager().getForegroundLayer().addPlayable(fieldIcon);
        ctx.getLayerManager().getForegroundLayer().addPlayable(buildIcon);
        // This flag stays set until release, which keeps every other BuildButton from starting its
        // own drag.
        scenario.setIsBuildingNow(true);
        return true;
      }
    }
    // event types 4 and 9: pointer released
    if (event.getEventType() == 4 || event.getEventType() == 9) {
      if (moving) {
        moving = false;
        ctx.getLayerManager().getForegroundLayer().remove(fieldIcon);
        ctx.getLayerManager().getForegroundLayer().remove(buildIcon);
        scenario.setIsBuildingNow(false);
        // The tile is checked again at release, because canBuild was only used for the marker
        // colour during the drag.
        if (fieldPosition != null && building.canBuild(fieldPosition)) {
          scenario.build(building, fieldPosition);
        }
        return true;
      }
    }
    return super.onEvent(event);
  }
}
