/*
 * Adds tower behaviour to the player building. Each tower starts with an upgrade level and kill
 * count of 0, shows a texture per upgrade level, and once ready registers a Medal handler and a
 * ShootStrategy built from its missile pack, type and speed. The controls overlay gains a column
 * for each of max life, damage and range, showing the current value and, where the upgrade
 * sequence allows, a priced upgrade button. Upgrading spends gold, raises the level and the chosen
 * factor, then redraws the texture and the overlay.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.Category;
import com.solsadex.game.FactorUpgrade;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.Medal;
import com.solsadex.game.ShootStrategy;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificGameStats;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class MyTower extends MyBuilding {
	/**
	 * Highest upgrade level with its own texture; beyond it the last texture stays.
	 */
	protected int viewUpgradeCount = 2;
	protected Pack missilePack;
	protected int missileType;
	protected int missileSpeed ;
	/**
	 * Hides the list in MyBuilding, which this class never fills: towers target enemy units and
	 * enemy buildings.
	 */
	private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();
	private static ArrayList<EntitySubType> buildingType;
	private static final int UPGRADE_ICON_WIDTH = 52;
	private static ArrayList<FactorType> upgradableFactors;
	
	static {
		enemyTypes.add(EntityTypeDefinitions.ENEMY_UNIT);
		enemyTypes.add(EntityTypeDefinitions.ENEMY_BUILDING);
		buildingType = new ArrayList<EntitySubType>();
		buildingType.add(EntitySubTypeDefinitions.TOWER);
		upgradableFactors = new ArrayList<FactorType>();
		upgradableFactors.add(FactorType.MAX_LIFE);
		upgradableFactors.add(FactorType.DAMAGE);
		upgradableFactors.add(FactorType.RANGE);
	}
	
	public MyTower(GameContext ctx) {
		super(ctx);
	}
	
	@Override
	public void setDefaultFactors(HashMap<FactorType, Integer> factors) {
		// Put before the superclass call, so a superclass default for the same key would win.
		factors.put(SpecificFactors.UPGRADE_LEVEL, 0);
		factors.put(SpecificFactors.KILLED, 0);
		super.setDefaultFactors(factors);
	}
	
	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> factors = super.getAvailableFactors();
		factors.add(FactorType.DAMAGE);
		factors.add(FactorType.RANGE); 
		factors.add(SpecificFactors.DAMAGE_UPGRADE_COST); 
		factors.add(SpecificFactors.DAMAGE_UPGRADE_VALUE); 
		factors.add(SpecificFactors.RANGE_UPGRADE_COST); 
		factors.add(SpecificFactors.RANGE_UPGRADE_VALUE);
		return factors;
	}
	@Override
	public void init() {
		super.init();
		updateTexture();
	}

	@Override
	protected void ready() {
		super.ready();
		registerEventHandler(new Medal(ctx, this,Medal.MedalMode.BIG));
		registerEventHandler(new ShootStrategy(ctx, this, missilePack, missileType, missileSpeed, 1300));
		
		if (tutorial  != null)
			tutorial.buildTower();
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return buildingType;
	}
	
	
	@Override
	public void killed(Entity entity) {
		changeFactor(SpecificFactors.KILLED, 1);
		// Testing for equality means the bonus damage point and the medal come only once, on the
		// tenth kill.
		if (getFactor(SpecificFactors.KILLED) == 10) {
			ctx.getNotificationsManager().showNotification("KILLED_BONUS_MSG", GS.NOTIFICATION_SHORT_TIME);
			changeFactor(FactorType.DAMAGE, 1);
			ctx.getTaskExecutor().addTask(this, GameEvent.showMedalEvent, 0);
		}
	}
	
	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}
	
	private void updateTexture() {
		int upgradeLevel = getFactor(SpecificFactors.UPGRADE_LEVEL);
		// Texture index is the base plus the level: level 2 uses textureNumber+2, and level 3 and
		// up keep whatever was last set.
		if (upgradeLevel <= viewUpgradeCount)
			spriteModel.setTextureInfo(new TextureInfo(pack, textureNumber
					+ upgradeLevel));
	}
	@Override
	protected boolean canSell() {
		// Only a tower listing the MAIN subtype is kept from being sold.
		return !getEntitySubType().contains(EntitySubTypeDefinitions.MAIN);
	}

	private void addFactorUpgradeButton(final FactorType factor, V2d position) {
		int factorCost = -1;
		// Upgrades follow a fixed order: range at level 0, then damage at level 1. Any other
		// factor or level leaves the cost at -1 and draws no button, so max life never gets one
		// here.
		if (getFactor(SpecificFactors.UPGRADE_LEVEL) == 0 && factor == FactorType.RANGE)
			factorCost = getFactor(SpecificFactors.RANGE_UPGRADE_COST);
		else if (getFactor(SpecificFactors.UPGRADE_LEVEL) == 1 && factor == FactorType.DAMAGE)
			factorCost = getFactor(SpecificFactors.DAMAGE_UPGRADE_COST);
		
		if (factorCost > 0) {
			FontType type = FontType.BLACK;
			// Button texture shows whether current gold covers the cost; the overlay is rebuilt on
			// gold changes, so this stays current.
			int texture = ctx.getGameResources().getResource(
					SpecificGameResource.GOLD) >= factorCost ? Category.UPGRADE_AVAILABLE : Category.UPGRADE_NOT_AVAILABLE;
			Button upgradeButton = new Button(ctx, new TextureInfo(
					SpecificPack.UI_CONTROLLS, texture), position, true);
			upgradeButton.setOnClickListener(new OnClickListener() {
				@Override
				public boolean onClick() {
					return upgrade(factor);
				}
			});
			controlsIcon.add(upgradeButton);
			// add Number
			com.solsadex.game.model.ui.Number moneyEntity = new com.solsadex.game.model.ui.Number(
					ctx, position, factorCost, type, getNumberSize(), TextAlign.CENTER);
			moneyEntity.getSpriteModel().setShiftable(true);
			moneyEntity.getSpriteModel().setContainsRelativePositioning(false);
			controlsIcon.add(moneyEntity);
		}

	}
	
	@Override
	protected void createControls() {
		super.createControls();
		V2d centerPosition = controlsIcon.getSpriteModel().getPosition();
		
		int offsetX = 0;
		for (FactorType factor : upgradableFactors) {
			// Columns are 52 pixels apart, starting 50 left of the overlay centre: x offsets -50,
			// 2 and 54.
			V2d position = V2d.add(centerPosition, new V2d(-50 + offsetX, 50));
			addFactorUpgradeButton(factor,position);
			// The icon takes an offset rather than an absolute point, unlike the button and value
			// label, which add the centre position.
			Icon icon = new Icon(ctx, FactorUpgrade.getUpgradeIcon(factor), new V2d(-50 + offsetX, 5));
			controlsIcon.add(icon);
			com.solsadex.game.model.ui.Number number = new com.solsadex.game.model.ui.Number(ctx, V2d.add(centerPosition, new V2d(-50 + offsetX, -23)), getFactor(factor), FontType.BLACK, getNumberSize(), TextAlign.CENTER );
			number.getSpriteModel().setShiftable(true);
			number.getSpriteModel().setContainsRelativePositioning(false);
			controlsIcon.add(number);
			offsetX += UPGRADE_ICON_WIDTH;
		}
	}
	
	protected boolean upgrade(FactorType factor) {
		int gold = ctx.getGameResources().getResource(SpecificGameResource.GOLD);
		int upgradeMoney = getFactor(FactorUpgrade.getFactorCost(factor));
		// Not enough gold leaves everything untouched and returns false.
		if (gold >= upgradeMoney) {
			SpecificGameStats stats = ((SpecificGameStats) ctx.getGameStats());
			stats.increaseUpgraded();
			// The level is raised before refreshControls, so the rebuilt overlay offers the next
			// step of the sequence.
			changeFactor(SpecificFactors.UPGRADE_LEVEL, 1);
			ctx.getGameResources().changeResource(SpecificGameResource.GOLD, -upgradeMoney);
			// The factor grows by the amount held in the factor that FactorUpgrade pairs with it.
			changeFactor(factor, getFactor(FactorUpgrade.getFactorValue(factor)));
			ctx.getTaskExecutor().addTask(this, GameEvent.ShotEvent, 0);
			updateTexture();
			refreshControls();
			return true;
		}
		return false;
	}
}
