/*
 * Own worker that repairs own buildings and shuttles gold between the nearest gold mine and the
 * main building. Its trip state lives in two flags mirrored into the CARRY_GOLD factor (0 idle, 1
 * carrying, 2 heading to a mine), which init reads back. goToEnemy sets the target and makeDamage
 * acts on it by picking up gold or repairing. stop deposits the gold and sends the worker back
 * out, so the loop runs until something cancels it, such as tryToGo.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.AIHelper;
import com.solsadex.game.GameContext;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class Workman extends MyUnit {

	/**
	 * Left empty, so this unit reports no enemy types; the subtype list marks every instance as
	 * WORKMAN.
	 */
	private static ArrayList<EntityType> enemyTypes = new ArrayList<>();
	private static ArrayList<EntitySubType> entitySubType = new ArrayList<>();
	static {
		entitySubType.add(EntitySubTypeDefinitions.WORKMAN);
	}
	private Pack mainPack = SpecificPack.WORKMAN1;
	
	private boolean carryGold = false;
	private boolean goingToGoldMine = false;
	
	public Workman(GameContext ctx) {
		super(ctx);
		this.attackSound = SoundDefinitions.HAMMER;
	}
	
	@Override
	public void setDefaultFactors(HashMap<FactorType, Integer> map) {
		map.put(SpecificFactors.CARRY_GOLD, 0);
		super.setDefaultFactors(map);
	}
	
	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> list = super.getAvailableFactors();
		// Workmen have no DAMAGE factor; REPAIR_COUNT and CARRY_COUNT drive repairs and deposits
		// instead.
		list.remove(FactorType.DAMAGE);
		list.add(SpecificFactors.REPAIR_COUNT);
		list.add(SpecificFactors.CARRY_COUNT);
		return list;
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState newState) {
		UnitStateDefinitions state = UnitStateDefinitions.class.cast(newState);
		switch (state) {
		case STOP:
			textureInfo.setTexture(mainPack, getDirection().getDirectionId(), 1);
			break;
		case ATTACK:
			textureInfo.setTexture(mainPack, 8 + getDirection().getDirectionId()*9, 9);
			break;
		case WALK:
			if (!carryGold) {
				// Facings share frames in pairs: id 3 gives 80+9=89 with 9 frames when
				// empty-handed, or 116+8=124 with 8 frames when carrying gold.
				textureInfo.setTexture(mainPack, 80 + (getDirection().getDirectionId()/2 * 9), 9);
			}else {
				textureInfo.setTexture(mainPack, 116 + (getDirection().getDirectionId()/2 * 8), 8);
			}
			break;
		case DEATH:
			textureInfo.setTexture(mainPack, 148 + getDirection().getDirectionId()*5, 5);
			break;
		default:
			break;
		}
		return textureInfo;
	}
	
	@Override
	public void init() {
		this.carryGold = getFactor(SpecificFactors.CARRY_GOLD) == 1;
		this.goingToGoldMine = getFactor(SpecificFactors.CARRY_GOLD) == 2; //2 means going to a goldmine
		super.init();
	}
	
	@Override
	protected void stop() {
		// When carrying gold and the main building is in range, adds CARRY_COUNT gold (10 adds 10)
		// and heads to the nearest mine. Otherwise, if no target is set and the main building
		// exists, walks to it.
		if (this.carryGold) {
			PlayableEntity townhall = getTownhall();
			if (townhall != null && Calculator.inRange(this, townhall)) {
				ctx.getGameResources().changeResource(SpecificGameResource.GOLD, getFactor(SpecificFactors.CARRY_COUNT));
				this.carryGold = false;
				setGoingToGoldMine(true);
				goToEnemy((PlayableEntity) AIHelper.getNearestGoldMine(ctx, EntityTypeDefinitions.BUILDING));
				return;
			}else {
				if (this.enemy == null && townhall != null) {
					goToEnemy(townhall);
					return;
				}
			}
		}
		// A pending mine trip overrides the normal stop, so the worker keeps heading to a mine.
		if (this.goingToGoldMine) {
			goToEnemy((PlayableEntity) AIHelper.getNearestGoldMine(ctx, EntityTypeDefinitions.BUILDING));
			return;
		}
		super.stop();
	}
	
	@Override
	protected PlayableEntity findSurroundingEnemies() {
		// Returning only the current target keeps the worker from picking up targets on its own.
		return this.enemy;
	}
	
	private PlayableEntity getTownhall(){
		return (PlayableEntity) AIHelper.getFirstEntity(ctx, EntityTypeDefinitions.BUILDING, 
				EntitySubTypeDefinitions.MAIN);	
	}
	
	@Override
	protected boolean enemyInRangeAndAlive() {
		if (enemy != null && isMyBuilding(enemy)) {
			// Own buildings count as valid targets only while they are still standing and damaged,
			// so repair ends when life reaches MAX_LIFE.
			return enemy.getLife()>0 && enemy.getLife() < enemy.getFactor(FactorType.MAX_LIFE) && Calculator.inRange(this, enemy);
		}else {
			return super.enemyInRangeAndAlive();
		}
	}
	
	@Override
	public void goToEnemy(PlayableEntity enemy) {
		if (enemy != null ) {
			// Choosing a gold mine as the target also sets CARRY_GOLD to 2; a null target is
			// ignored.
			if (enemy.getType() == EntityTypeDefinitions.GOLD_MINE) 
				setGoingToGoldMine(true);			
			super.goToEnemy(enemy);
		}
	}
	
	/**
	 * Keeps the field and the CARRY_GOLD factor in step, writing 2, or 1 or 0 as the workman carries
	 * gold or not.
	 */
	private void setGoingToGoldMine(boolean goingGoldMine) {
		this.goingToGoldMine = goingGoldMine;
		if (goingGoldMine) {
			setFactor(SpecificFactors.CARRY_GOLD, 2); //2 means going to a goldmine
		}else {
			setFactor(SpecificFactors.CARRY_GOLD, carryGold ? 1 : 0); 
		}
	}
	
	protected void makeDamage() {
		// Expects enemy to be set. At a mine the worker takes gold at once and heads to the main
		// building, or drops its target if there is none.
		if (isGoldMine(enemy)) {
			this.carryGold = true;
			this.goingToGoldMine = false;
			setFactor(SpecificFactors.CARRY_GOLD, 1); //1 means carrying gold
			PlayableEntity townhall = getTownhall();
			if (townhall != null) {
				goToEnemy(townhall);
			}else {
				this.enemy = null;
			}
		}else if (isMyBuilding(enemy)) {
			setGoingToGoldMine(false);
			// Buildings under construction skip the gold check; otherwise the stored gold must
			// cover getMoneyForRepair, or the target is dropped. The gold that repair returns is
			// subtracted.
			if (((Building)enemy).isUnderConstruction() || 
					ctx.getResourceManager().getGameResources().getResource(SpecificGameResource.GOLD) 
							>= ((Building)enemy).getMoneyForRepair(getFactor(SpecificFactors.REPAIR_COUNT))) {
				int gold = ((Building)enemy).repair(getFactor(SpecificFactors.REPAIR_COUNT));
				ctx.getResourceManager().getGameResources().changeResource(SpecificGameResource.GOLD, -gold);
				ctx.getEffectsManager().playSound(attackSound);
			}else {
				this.enemy = null;
			}
		}
	}
	
	public void tryToGo(V2d mapPosition) {
		// A manual move cancels the mine trip; CARRY_GOLD falls back to 1 or 0, so carried gold is
		// kept.
		setGoingToGoldMine(false);
		super.tryToGo(mapPosition);
	}
	
	@Override
	public void onEntitySelected(ArrayList<Entity> selectedEntities) {	
		if (removed)
			return;
		
		if (isSelected() && selectedEntities.size() == 1) {
			PlayableEntity selectedEntity = (PlayableEntity)selectedEntities.get(0);
			// A single selected own building that is damaged, or the main building while carrying
			// gold, becomes the target and gets a marker icon.
			if (isMyBuilding(selectedEntity) && ((selectedEntity.getLife()>0 &&
						selectedEntity.getLife()<selectedEntity.getFactor(FactorType.MAX_LIFE)) 
					|| (carryGold && selectedEntity == getTownhall()))) {
				if (clickIcon != null) ctx.getLayerManager().getForegroundLayer().remove(clickIcon);
				this.clickIcon = new Icon(ctx, new TextureInfo(SpecificPack.BUILDING_ANIMATION, 1), SpriteModel.toSpriteModelPosition(selectedEntity.getPosition()));
				ctx.getLayerManager().getForegroundLayer().addPlayable(clickIcon);
				//schedule a follow-up event
				ctx.getTaskExecutor().removeTask(this, clickIconEvent);
				ctx.getTaskExecutor().addTask(this, clickIconEvent, 1000l);
				goToEnemy(selectedEntity);
			}
		}
		super.onEntitySelected(selectedEntities);
	}

	private boolean isGoldMine(Entity entity) {
		return entity.getType() == EntityTypeDefinitions.GOLD_MINE;
	}

	private boolean isMyBuilding(Entity entity) {
		return entity.getType() == EntityTypeDefinitions.BUILDING;
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return entitySubType;
	}
	
	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}
}
