package com.solsadex.game.model.entities;

import com.solsadex.game.Category;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.Medal;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameStats;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Player-side unit: attacks ENEMY_UNIT and ENEMY_BUILDING, shows a marker where it was ordered,
 * gains one level step per kill up to three, and slowly regains life.
 */
public abstract class MyUnit extends Unit {

	// Define the types of enemies the unit can attack
	private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();

	static {
		enemyTypes.add(EntityTypeDefinitions.ENEMY_UNIT);
		enemyTypes.add(EntityTypeDefinitions.ENEMY_BUILDING);
	}

	protected Icon clickIcon;
	/** One event a unit, so a new marker's timer replaces the one of the marker before it. */
	protected final Event clickIconEvent = new Event(14);
	private PlayableEntity selectedEntity;
	private int waitingTimes = 0;
	private Icon levelIcon; // Icon to display the unit's level

	public MyUnit(GameContext ctx) {
		super(ctx);
		// Register an event handler for displaying a medal when certain conditions are met
		registerEventHandler(new Medal(ctx, this, Medal.MedalMode.SMALL));
	}

	@Override
	public void setDefaultFactors(HashMap<FactorType, Integer> factors) {
		// Initialize default factors for the unit
		factors.put(SpecificFactors.KILLED, 0); // Initial number of enemies killed
		// KILLED starts at 0 so updateLevel adds no level icon until the first kill.
		super.setDefaultFactors(factors);
	}

	@Override
	protected void changeUnitState(UnitState newState, boolean force) {
		super.changeUnitState(newState, force);
		// Any state other than STOP restarts the regeneration count, so life only comes back while
		// the unit stays stopped.
		if (newState != UnitStateDefinitions.STOP) {
			waitingTimes = 0; // Reset waiting counter when the unit changes state
		}
	}

	@Override
	public void release() {
		// Clean up the click icon from the foreground layer
		if (clickIcon != null) {
			ctx.getLayerManager().getForegroundLayer().remove(clickIcon);
			clickIcon = null;
		}
		super.release();
	}

	@Override
	public void init() {
		super.init();
		updateLevel(); // Update the unit's level based on killed enemies
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		// Return the types of enemies this unit can attack
		return enemyTypes;
	}

	@Override
	public EntityTypeDefinitions getType() {
		// Return the type of this entity (unit)
		return EntityTypeDefinitions.UNIT;
	}
	
	/**
	 * A removed unit reports every event as handled and never passes it to Unit.
	 */
	@Override
	public boolean onEvent(Event event) {
		if(!removed) {
			// Type 14 is the event tryToGo queues 1000 after a click, to take the marker down.
			if(event.getEventType() == 14) {
				ctx.getLayerManager().getForegroundLayer().remove(clickIcon);
				clickIcon = null;
				return true;
			} else if (event.getEventType() == GameEvent.WAIT && getLife() > 0 && getLife() < getFactor(FactorType.MAX_LIFE)) {
				waitingTimes++;
				// Counts only type-102 events while alive and below MAX_LIFE. Every third one adds
				// 1 life, so 3 points need 9 events.
				if(waitingTimes == 3) { // Regain one life point after three waits
					setLife(getLife() + 1);
					waitingTimes = 0;
				}
			}
			// Falls through so Unit still runs doNext for the same event.
			return super.onEvent(event);
		}
		return true;
	}

	/**
	 * Drops the current destination, target and fallback cells before taking the new order.
	 */
	public void tryToGo(V2d position) {
		// Logic for trying to move to a specific position
		boolean empty = ctx.getGameMap().isEmpty(position, this);
		goToPosition = null;
		enemy = null;
		positionsToTry.clear();
		selectedEntity = (PlayableEntity) ctx.getGameMap().getEntity(position);
		TextureInfo textureInfo;
		if (selectedEntity != null && getEnemyType().contains(selectedEntity.getType())) {
			textureInfo = new TextureInfo(SpecificPack.UI_ICONS, Category.DAMAGE_ICON); // Attack icon for enemy
		} else if (empty) {
			selectedEntity = null;
			textureInfo = new TextureInfo(SpecificPack.UI_ICONS, Category.CLICK_OK_POINT); // Move icon
		} else {
			selectedEntity = null;
			textureInfo = new TextureInfo(SpecificPack.UI_ICONS, Category.CLICK_BAD_POINT); // Invalid action icon
		}
		
		// Keeps a single marker on screen by removing the previous one first.
		if(clickIcon != null) {
			ctx.getLayerManager().getForegroundLayer().remove(clickIcon);
		}
		clickIcon = new Icon(ctx, textureInfo, SpriteModel.toSpriteModelPosition(position));
		ctx.getLayerManager().getForegroundLayer().addPlayable(clickIcon);
		ctx.getTaskExecutor().removeTask(this, clickIconEvent);
		ctx.getTaskExecutor().addTask(this, clickIconEvent, 1000L);

		// An enemy already in range is attacked where the unit stands. Otherwise goTo decides
		// between moving and approaching.
		if (selectedEntity != null && getEnemyType().contains(selectedEntity.getType()) && Calculator.inRange(this, selectedEntity)) {
			enemy = selectedEntity; // Target the enemy within range
		} else {
			goTo(position); // Otherwise, just move to the destination
		}
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> entities) {
		// A single enemy counts as an attack order only if this unit is selected or is closer than
		// 9 to it.
		if (entities.size() == 1 && getEnemyType().contains(entities.get(0).getType()) && (isSelected() || Calculator.calcDistance(getPosition(), entities.get(0).getPosition()) < 9)) {
			PlayableEntity cursorEnemy = (PlayableEntity) entities.get(0);
			if (cursorEnemy.getLife() > 0 && Calculator.inRange(this, cursorEnemy)) {
				// doNext runs only when the target actually changes, so a repeated order doesn't
				// start an extra attack.
				if (enemy != cursorEnemy) {
					enemy = cursorEnemy;
					doNext();
				}
			} else {
				goToEnemy((PlayableEntity) entities.get(0)); // Move towards the enemy if not in range
			}
		} else {
			super.onEntitySelected(entities);
		}
	}

	@Override
	public void killed(Entity killed) {
		// Handle kill logic and update the level if necessary
		changeFactor(SpecificFactors.KILLED, 1);
		// KILLED always counts up, but the bonus applies to the first three kills only. After
		// three, DAMAGE is up by 3 and the delay between attacks is 300 shorter.
		if (getFactor(SpecificFactors.KILLED) <= 3) {
			ctx.getNotificationsManager().showNotification("MY_UNIT_KILLED_BONUS_MSG", GS.NOTIFICATION_SHORT_TIME);
			changeFactor(FactorType.DAMAGE, 1);
			changeFactor(FactorType.FREQUENCY, -100);
			ctx.getTaskExecutor().addTask(this, GameEvent.showMedalEvent, 0L);
			updateLevel();
		}
	}

	// method to update the unit's level visually
	private void updateLevel() {
		int killed = getFactor(SpecificFactors.KILLED);
		if (killed > 0) {
			if (levelIcon == null) {
				levelIcon = new Icon(ctx, new TextureInfo(SpecificPack.POINTS, 4, 3), V2d.sub(lifeBar.getSpriteModel().getPosition(), new V2d(lifeBar.getSpriteModel().getSize().getX() / 2, 0)), true);
				playables.add(levelIcon);
			}
			levelIcon.getSpriteModel().setTextureNumber(killed <= 3 ? killed - 1 : 2);
		}
	}
	
	@Override
	protected void onDeath() {
		// Handle unit death and update game stats
		((SpecificGameStats) ctx.getGameStats()).increaseLost();
		super.onDeath();
	}
	
	@Override
	protected PlayableEntity findSurroundingEnemies() {
		// A living target is kept and no nearby enemy is searched for.
		if (enemy != null && enemy.getLife() > 0) {
			return enemy;
		} else {
			return super.findSurroundingEnemies();
		}
	}
	
	@Override
	protected PlayableEntity findEnemy() {
		// The enemy picked by tryToGo is preferred for as long as it lives. Once it is dead it is
		// forgotten.
		if(selectedEntity != null && selectedEntity.getLife() > 0) {
			return selectedEntity;
		} else {
			selectedEntity = null;
			return super.findEnemy();
		}
	}
	
	@Override
	protected int getSelectorId() {
		// Return the ID of the selector icon
		return Category.SELECTED_UNIT;
	}

}
