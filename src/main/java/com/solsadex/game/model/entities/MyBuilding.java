/*
 * Base behaviour for the player's buildings. On init each building subscribes to gold changes and
 * registers a TrainUnit handler for each of up to three trained-unit factors whose unit exists in
 * the current level. A click on the building's tile selects it and, unless it is under
 * construction or a selected unit could repair it, builds a controls overlay with a sell button,
 * an optional upgrade button and a range-sized backdrop. controlsIcon is the shared state:
 * non-null means selected, and each refresh path (life change, gold change, refresh event)
 * rebuilds the overlay only when it is already shown.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.Category;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificGameStats;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TrainUnit;
import com.solsadex.game.Tutorial;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.GameResource;
import com.solsadex.game.model.ResourceListener;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.impl.BuildingControls;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public abstract class MyBuilding extends Building implements ResourceListener {
	private Button sellButton;
	private Button upgradeButton;
	protected BuildingControls controlsIcon;
	protected Tutorial tutorial;
	/**
	 * Shared by all instances and returned from getEnemyType; nothing in this class adds to it.
	 */
	private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();
	
	public MyBuilding(GameContext ctx) {
		super(ctx);
	}
	
	@Override
	public void init() {
		super.init();
		
		ctx.getGameResources().listenForResource(SpecificGameResource.GOLD, this);
		// A factor whose unit is not available in the current level gets no training handler.
		if (hasFactor(SpecificFactors.TRAINED_UNIT) && ctx.getEntityManager().isEntityAvailableInCurrentLevel(getFactor(SpecificFactors.TRAINED_UNIT)))
			registerEventHandler(new TrainUnit(ctx, this, 0));
		if (hasFactor(SpecificFactors.TRAINED_UNIT2) &&ctx.getEntityManager().isEntityAvailableInCurrentLevel(getFactor(SpecificFactors.TRAINED_UNIT2)) )
			registerEventHandler(new TrainUnit(ctx, this, 1));
		if (hasFactor(SpecificFactors.TRAINED_UNIT3) &&ctx.getEntityManager().isEntityAvailableInCurrentLevel(getFactor(SpecificFactors.TRAINED_UNIT3)))
			registerEventHandler(new TrainUnit(ctx, this, 2));

	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		textureInfo.setTexture(pack, textureNumber);
		return textureInfo;
	}
	
	@Override
	public void setLife(int life) {
		// The tutorial hears only about drops in life, compared with the value before it is set.
		if (tutorial != null && life < getLife())
			tutorial.damagedBuilding();
		super.setLife(life);
		// Rebuilt so the sell refund shown tracks the new life.
		if (controlsIcon != null)
			refreshControls();
	}
	
	@Override
	public boolean onEvent(Event event) {
		// A dead or removed building ignores all events, even those the superclass would handle.
		if (getLife() <= 0 || removed)
			return false;
		if (super.onEvent(event))
			return true;
		if (event.getEventType() == 0) {
			V2d clickPos = ((UIEvent) event)
					.getShiftedPosition();
			// Converts the shifted click position to tile coordinates so the map lookup finds the
			// entity occupying that tile.
			clickPos.div(GS.TILE_SIZE);
			if (ctx.getGameMap().getEntity(clickPos) == this) {
				// A click on an already selected building is consumed without rebuilding the
				// controls.
				if (controlsIcon == null) {
					boolean createControls = !isUnderConstruction();
					
					// a selected repairing unit takes the click instead of the controls
					for (Entity unit : ctx.getEntityManager().getEntities(EntityTypeDefinitions.UNIT)) {
						// The building is still reported as selected in that case; only the
						// overlay is skipped.
						if (((PlayableEntity)unit).isSelected() && unit.hasFactor(SpecificFactors.REPAIR_COUNT) && getLife() < getFactor(FactorType.MAX_LIFE)) {
							createControls = false;
							break;
						}
					}
					
					ArrayList<Entity> entities = new ArrayList<Entity>();
					entities.add(this);
					entitiesListener.onEntitySelected(entities);
					// Create building controls
					if (createControls)
						createControls();
				}
				
				return true;
			} else
				removeControls();
		} else if (event.getEventType() == GameEvent.REFRESH_CONTROLS) {
			refreshControls();
			return true;
		}
		return false;
	}

	protected void createControls() {
		FontType controlFontType = FontType.BLACK;
		// create controls
		V2d controlPos = V2d.add(spriteModel.getPosition(), new V2d(0, -GS.TILE_SIZE));
		controlsIcon = new BuildingControls(ctx, new TextureInfo(
				SpecificPack.UI_CONTROLLS, Category.RANGE), controlPos, V2d.V0);
		if (canSell()) {
			// add sell button
			sellButton = new Button(ctx, new TextureInfo(
					SpecificPack.UI_CONTROLLS, Category.SELL), 
					V2d.add(controlPos, new V2d(-64, -70)), true);
			controlsIcon.add(sellButton);
			// The price label is drawn at the same point as its button and shows the refund at the
			// current life.
			com.solsadex.game.model.ui.Number moneyEntity = new com.solsadex.game.model.ui.Number(ctx, V2d.add(controlPos,new V2d (-64, -70))
					, getMoneyForSell(), controlFontType, getNumberSize(),  TextAlign.CENTER);
			moneyEntity.getSpriteModel().setShiftable(true);
			moneyEntity.getSpriteModel().setContainsRelativePositioning(false);
			controlsIcon.add(moneyEntity);
			sellButton.setOnClickListener(new OnClickListener() {
				@Override
				public boolean onClick() {
					return sell();
				}
			});
		}
		if (canUpgrade()) {
			// add upgrade button
			upgradeButton = new Button(ctx, new TextureInfo(
					SpecificPack.UI_CONTROLLS, Category.BUTTON), 
					V2d.add(controlPos, new V2d(0, -130)), true);
			Icon cannonBallIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS,
					1), V2d.add(controlPos, new V2d(0, -130)));
			cannonBallIcon.getSpriteModel().setContainsRelativePositioning(false);
			upgradeButton.add(cannonBallIcon);
			controlsIcon.add(upgradeButton);
			com.solsadex.game.model.ui.Number moneyEntity = new com.solsadex.game.model.ui.Number(ctx, V2d.add(controlPos,new V2d (0, -130))
					, getMoneyForUpgrade(), controlFontType, getNumberSize(),  TextAlign.CENTER);
			moneyEntity.getSpriteModel().setShiftable(true);
			moneyEntity.getSpriteModel().setContainsRelativePositioning(false);
			controlsIcon.add(moneyEntity);
			upgradeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public boolean onClick() {
					return upgrade();
				}
			});
		}
		if (hasFactor(FactorType.RANGE) ) { 
			// Diameter in pixels covers the range on both sides plus the building's width: range 3
			// on a 2-tile building gives (3*2+2)*TILE_SIZE, eight tiles.
			int size = getFactor(FactorType.RANGE)*GS.TILE_SIZE*2 + GS.TILE_SIZE*getSize().getX(); 
			controlsIcon.getSpriteModel().setRequestedSize(new V2d(size,size));
		} else 
			controlsIcon.getSpriteModel().setRequestedSize(V2d.V1);
		
		showControls(controlsIcon);
		ctx.getLayerManager().getContextLayer().addPlayable(controlsIcon);
	}
	
	private boolean sell() {
		// Refund is computed before setLife(0), since it scales with the remaining life.
		int money = getMoneyForSell();
		// update level statistics
		((SpecificGameStats) ctx.getGameStats()).increaseSold();
		ctx.getEffectsManager().playSound(SoundDefinitions.SELL);
		ctx.getGameResources()
				.changeResource(SpecificGameResource.GOLD, money);
		// Controls are removed first so setLife(0) finds controlsIcon null and does not rebuild
		// them.
		removeControls();
		setLife(0);
		return true;
	}

	private int getTotalCost() {
		return getFactor(SpecificFactors.CREATE_COST);
	}

	private int getMoneyForSell() {
		// Refund is 70% of the build cost scaled by remaining life and truncated: cost 100 at 50
		// of 100 life gives 35.
		return (int) (getTotalCost() *0.7 * getLife() / getFactor(FactorType.MAX_LIFE));
	}
	
	public void removeControls() {
		if (controlsIcon != null) {
			ctx.getLayerManager().getContextLayer().remove(controlsIcon);
			controlsIcon = null;
		}
	}
	
	protected void refreshControls() {
		// Rebuilding only when shown keeps refreshes from opening the overlay on an unselected
		// building.
		if (controlsIcon != null) {
			removeControls();
			createControls();
		}
	}
	
	public BuildingControls getControls() {
		return controlsIcon;
	}
	
	@Override
	public void onDeath() {
		((SpecificGameStats) ctx.getGameStats()).increaseLost();
		
		removeControls();
		super.onDeath();
	}
	
	public boolean canBuild(V2d position) {
		if (!ctx.getGameMap().canBuild(position, this))
			return false;
		if (!isEnoughGold())
			return false;
		return true;
	}
	
	public  boolean isEnoughGold() {
		// Gold exactly equal to the cost is enough.
		if (getFactor(SpecificFactors.CREATE_COST) > ctx.getGameResources().getResource(SpecificGameResource.GOLD))
			return false;
		return true;
	}
	
	@Override
	public void onResourceChanged(GameResource resource, int delta) {
		if (controlsIcon != null && (resource == SpecificGameResource.GOLD))
			refreshControls();
	}

	public int getBuildCost() {
		return getFactor(SpecificFactors.CREATE_COST);
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> entities) {
		// Selecting any set that does not include this building closes its overlay.
		if (!entities.contains(this))
			removeControls();
	}
	
	@Override
	public boolean isSelected() {
		return controlsIcon != null;
	}
	
	@Override
	public EntityTypeDefinitions getType() {
		return EntityTypeDefinitions.BUILDING;
	}
	
	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}
	
	public void setTutorial(Tutorial tutorial) {
		this.tutorial = tutorial;
	}
	
	/**
	 * Hooks for subclasses: by default a building can be sold but offers no upgrade, and the
	 * upgrade button is created only when canUpgrade returns true.
	 */
	protected boolean canSell() {
		return true;
	}
	
	protected boolean canUpgrade() {
		return false;
	}
	
	protected int getMoneyForUpgrade() {
		return 0;
	}
	
	protected boolean upgrade() {
		return false;
	}
	
	public static int getNumberSize() {
		return 26;
	}

}
