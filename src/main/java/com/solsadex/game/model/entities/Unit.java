/*
 * Drives one map unit through events: doNext is the single decision point that moves one step
 * along the current path, asks the game map for a path, looks for an enemy, attacks or stops. Its
 * answers come back as events into onEvent: type 15 carries the found path, type 11 clears the
 * moving flag after a step, and WAIT and ATTACK tasks scheduled here re-enter doNext. The fields
 * path, goToPosition, enemy, moving and positionsToTry are shared by these methods, so each step
 * leaves them ready for the next doNext call. State and direction changes rebuild the sprite's
 * texture and animation, and subclasses supply textures and the selector icon id.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.HandlersPlayableEntity;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.FoundPathEvent;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.model.impl.PositionModifier;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Collections;

public abstract class Unit extends HandlersPlayableEntity {

	/**
	 * Static, so every unit instance returns this same list from getEntitySubType.
	 */
	private static ArrayList<EntitySubType> entitySubType = new ArrayList<EntitySubType>();

	static {
		entitySubType.add(EntitySubTypeDefinitions.SOLDIER); 
	}

	private Direction direction = Direction.SW;
	private Path path;
	/**
	 * Current target; reset when it is not found at the destination after a step, or when a new
	 * one is found around the unit.
	 */
	protected PlayableEntity enemy;
	protected UnitState state = UnitStateDefinitions.STOP;
	protected Icon singleSelector;
	private int findPathCounter;

	private int notFoundPath;

	private com.solsadex.game.model.ui.Number findPathNumber;

	private final ArrayList<Icon> stepsIcons = new ArrayList<Icon>();
	protected Sound attackSound; 
	/**
	 * Pending destination; while non-null, doNext moves or asks for a path even if an enemy is in
	 * range.
	 */
	protected V2d goToPosition = null;
	/**
	 * Cell left by the last step; findSurroundingEnemies ignores an enemy standing there.
	 */
	private V2d previousPosition = V2d.V0;
	/**
	 * True while the sprite slides to the next cell; doNext does nothing until event 11 clears it.
	 */
	protected boolean moving = false;
	/**
	 * Remaining border cells of the enemy being approached, tried in order when no path is found.
	 */
	protected ArrayList<V2d> positionsToTry = new ArrayList<V2d>();
	/**
	 * Set to 3 by goTo on an empty cell and decremented after each step, so enemies around the
	 * unit are ignored until the third step ends.
	 */
	private int escapeCounter = 0;
	/**
	 * Keeps doNext from issuing a second findPath before the type 15 answer arrives.
	 */
	private boolean waitingForPath = false;
	private DestinationComparator distanceComparator = new DestinationComparator(this);


	public Unit(GameContext ctx) {
		super(ctx);
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		// Returns the factors available for this entity
		ArrayList<FactorType> factors = super.getAvailableFactors();
		factors.add(FactorType.MAX_LIFE);
		factors.add(FactorType.DAMAGE);
		factors.add(FactorType.FREQUENCY);
		factors.add(FactorType.RANGE);
		factors.add(SpecificFactors.SPEED);
		factors.add(SpecificFactors.SCORE);
		factors.add(FactorType.FIND_RANGE);
		return factors;
	}

	@Override
	public void init() {
		// Initializes the entity with the sprite model and sets the position of the life bar
		spriteModel = new SpriteModel(getTextureInfo(getUnitState()), SpriteModel.toSpriteModelPosition(position));
		super.init();
		lifeBar.setPosition(new V2d(0, 30));
	}

	private void moveToNextPosition() {
		// Moves the unit to the next position in the path, checking if the path is blocked
		V2d nextPosition = path.takeStep();
		if (!ctx.getGameMap().blocked(this, nextPosition)) {
			previousPosition = new V2d(position);
			position = nextPosition;
			entitiesListener.onEntityPositionChanged(this, previousPosition);
			changeDirection(Direction.getDirection(previousPosition, position));
			walk();
			moving = true;
			V2d nextSpritePosition = SpriteModel.toSpriteModelPosition(nextPosition);
			spriteModel.setPositionModifier(new PositionModifier(ctx, nextSpritePosition, getFactor(SpecificFactors.SPEED), this));
		} else {
			if(!path.getSteps().isEmpty()) {
				// Keeps the path's end as the destination so the following doNext asks for a fresh
				// path around the obstacle.
				goToPosition = path.getDesination();
			}
			path = null;
			doNext();
		}
	}

	@Override
	protected void doNext() {
		// A moving or dead unit ignores calls; the next step waits for event 11.
		if (!moving && getLife() > 0) {
			if(goToPosition != null || !enemyInRangeAndAlive()) {
				if (path != null && !path.isEmpty()) {
					// If there's a path, move to the next position
					moveToNextPosition();
					// With a path in hand the destination lives in the path, so later calls may
					// attack an enemy in range between steps.
					goToPosition = null;
				} else {
					if (goToPosition != null) {
						changeUnitState(UnitStateDefinitions.STOP);
						if(!waitingForPath) {
							waitingForPath = true;
							// The result arrives later as event type 15.
							ctx.getGameMap().findPath(this, position, goToPosition);
						}
					} else {
						enemy = findEnemy();
						if (enemy != null) {
							goToEnemy(enemy);
						} else {
							stop();
						}
					}
				}
			} else {
				attack();
				path = null;
			}
		}

	}

	/**
	 * Targets every border cell of the enemy's footprint: a 3x3 enemy gives 8 cells, skipping the
	 * centre (1,1), while a 2x3 enemy gives all 6. The first cell after sorting becomes the
	 * destination and the rest stay as fallbacks; a zero-sized enemy leaves the list empty and
	 * remove(0) throws.
	 */
	public void goToEnemy(PlayableEntity enemy) {
		// The unit goes to the enemy's position
		this.enemy = enemy;
		path = null;
		positionsToTry.clear();
		for (int w = 0; w < enemy.getSize().getX(); w++) {
			for (int h = 0; h < enemy.getSize().getY(); h++) {
				if (w == 0 || w == enemy.getSize().getX() - 1 || h == 0 || h == enemy.getSize().getY() - 1) {
					positionsToTry.add(V2d.add(enemy.getPosition(), w, h));
				}
			}
		}
		Collections.sort(positionsToTry, distanceComparator);
		goToPosition = positionsToTry.remove(0);
		doNext();
	}

	protected PlayableEntity findSurroundingEnemies() {
		Entity entity = ctx.getEntityManager().getEnemyFinder().findEnemyInAttackRange(this);
		if(entity != null && !entity.getPosition().equals(previousPosition)) {
			return (PlayableEntity) entity;
		}
		return null;
	}

	protected boolean enemyInRangeAndAlive() {
		// Checks that the enemy is alive and within range
		return (enemy != null && enemy.getLife() > 0 && Calculator.inRange(this, enemy));
	}

	private void attack() {
		changeUnitState(UnitStateDefinitions.ATTACK);
		changeDirection(Direction.getDirection(position, enemy.getPosition()));
		makeDamage(); // Deals damage directly or by firing a missile
		// The ATTACK event fires after the FREQUENCY delay and calls doNext, which attacks again
		// while the enemy stays alive and in range, so a lower FREQUENCY means faster attacks.
		ctx.getTaskExecutor().addTask(this, GameEvent.attackEvent, getFactor(FactorType.FREQUENCY));
	}

	protected void makeDamage() {
		// Ranged units hand the damage to a Missile; melee damage is applied only in the ATTACK
		// state, and only then is killed called from here.
		if (getFactor(FactorType.RANGE) > 1) {
			// Ranged units fire a missile
			if(attackSound == SoundDefinitions.SHOT1) {
  				new Missile(ctx, this, enemy, SpecificPack.MISSILES, 0, 22, getFactor(FactorType.DAMAGE));
			} else {
  				new Missile(ctx, this, enemy, SpecificPack.ARROW, 0, 22, getFactor(FactorType.DAMAGE));
			}
			ctx.getEffectsManager().playSound(attackSound);
		} else if(state == UnitStateDefinitions.ATTACK) {
			enemy.decreaseLife(getFactor(FactorType.DAMAGE));
			if (enemy.getLife() <= 0) {
				killed(enemy);
			}
			ctx.getEffectsManager().playSound(attackSound);
		}
	}

	protected PlayableEntity findEnemy() {
		return (PlayableEntity) ctx.getEntityManager().getEnemyFinder().findEnemyInFindRange(this);
	}

	@Override
	public SpriteModel getSpriteModel() {
		// Returns the unit's sprite model
		return spriteModel;
	}

	@Override
	public boolean onEvent(Event event) {
		// Handles events triggered
		if (getLife() > 0) {
			if (event.getEventType() == 0) {
				if (Calculator.contains(this.spriteModel, ((UIEvent) event).getShiftedPosition())) {
					// Counts the selected units of this unit's type: clicking the only selected
					// unit sends an empty list and deselects it, while clicking among three
					// selected units selects just this one.
					int s = 0;
					ArrayList<EntityType> types = new ArrayList<EntityType>();
					types.add(getType());
					ArrayList<Entity> units = ctx.getEntityManager().getEntities(types);
					for (Entity entity : units) {
						if (((Unit) entity).isSelected()) {
							s++;
						}
					}
					ArrayList<Entity> selected = new ArrayList<Entity>();
					if (!isSelected() || s > 1) {
						selected.add(this);
					}
					entitiesListener.onEntitySelected(selected);
					return true;
				}
			} else if (event.getEventType() == 15) {
				waitingForPath = false;
				path = ((FoundPathEvent) event).getPath();
				if (path == null) {
					if (!positionsToTry.isEmpty()) {
						// Falls back to the next border cell; with none left the move is dropped.
						goToPosition = positionsToTry.remove(0);
					} else {
						goToPosition = null;
					}
					notFoundPath++;
					// Backs off more after each failure: the third gives 400 + 0..199 + 600, so
					// 1000 to 1199, and from the tenth failure on the extra part stays at 2000.
					ctx.getTaskExecutor().addTask(this, GameEvent.waitEvent, 400L + RandomGenerator.nextInt(200) + 200 * (notFoundPath <= 10 ? notFoundPath : 10));
					return true;
				} else {
					notFoundPath = 0;
				}
				// The first step must be the current cell; takeStep also consumes it so the next
				// step is a new cell.
				if (!path.takeStep().equals(getPosition())) {
					// Discard a path that does not start at the current position
					path = null;
				}
				doNext();
				return true;
			} else if (event.getEventType() == 11) {
				moving = false;
				// Drops a target that is no longer where the unit was heading, together with its
				// path.
				if(enemy != null && !ctx.getEntityManager().getEnemyFinder().isEnemyAtDestination(this, enemy)) {
					enemy = null;
					path = null;
				}
				if(escapeCounter > 0) {
					escapeCounter--;
				}
				if(escapeCounter == 0) {
					enemy = findSurroundingEnemies();
				} else {
					enemy = null;
				}
				doNext();
				return true;
			} else if(event.getEventType() == GameEvent.WAIT) {
				doNext();
				return true;
			} else if(event.getEventType() == GameEvent.ATTACK) {
				doNext();
				return true;
			}
		}
		return super.onEvent(event);
	}

	public void goTo(V2d position) {
		path = null;
		// Sets the destination, or targets the enemy standing there
		PlayableEntity destiny = (PlayableEntity) ctx.getGameMap().getEntity(position);
		if (destiny == null) {
			escapeCounter = 3;
			this.goToPosition = position;
		} else if (getEnemyType().contains(destiny.getType())) {
			escapeCounter = 0;
			goToEnemy(destiny);
		}
	}

	private void clearStepIcons() {
		for (Icon icon : stepsIcons) {
			ctx.getLayerManager().getGravesLayer().remove(icon);
		}
	}

	private void walk() {
		changeUnitState(UnitStateDefinitions.WALK);
	}

	protected void stop() {
		changeUnitState(UnitStateDefinitions.STOP);
		// Keeps an idle unit polling: the WAIT event returns to doNext after 400 to 599.
		ctx.getTaskExecutor().addTask(this, GameEvent.waitEvent, 400L + RandomGenerator.nextInt(200));
	}

	private void death() {
		// Changes the unit to the death state
		changeUnitState(UnitStateDefinitions.DEATH);
	}

	private void changeUnitState(UnitStateDefinitions state) {
		changeUnitState(state, false);
	}

	protected void changeUnitState(UnitState state, boolean isSpriteModifier) {
		// Changes the unit's state and updates the animation and sprite model accordingly
		if (isSpriteModifier || this.state != state) {
			this.state = state;
			// Restarts the animation from its first frame for the new texture.
			spriteModel.setTextureNumber(0);
			spriteModel.setTextureInfo(getTextureInfo(state));
			boolean loop = true;
			if (state == UnitStateDefinitions.STOP) {
				spriteModel.setAnimateModifier(null);
			} else {
				if (state == UnitStateDefinitions.DEATH) {
					loop = false; // For the DEATH state, there is no repetition
				}
				// Only walking keeps the slide between cells; other states stop it in place.
				if (state != UnitStateDefinitions.WALK && spriteModel.getPositionModifier() != null) {
					spriteModel.setPositionModifier(null); // Removes the movement modifier
				}
				int duration = getAnimationFrameLength(state);
				if (spriteModel.getAnimationModifier() == null) {
					spriteModel.setAnimateModifier(new AnimationModifier(ctx, duration, loop)); // Sets the animation modifier
				} else {
					((AnimationModifier) spriteModel.getAnimationModifier()).setFrameDuration(duration); // Updates animation duration
					((AnimationModifier) spriteModel.getAnimationModifier()).setLoop(loop); // Updates the loop configuration
				}
			}
		}
	}


	private void changeDirection(Direction direction) {
		// Changes the unit's direction and updates the animation
		if (this.direction != direction) {
			this.direction = direction;
			changeUnitState(state, true); // Updates only the animation
		}
	}

	public Direction getDirection() {
		// Returns the unit's direction
		return direction;
	}

	public UnitState getUnitState() {
		// Returns the unit's state
		return state;
	}

	protected abstract int getSelectorId();

	@Override
	public abstract TextureInfo getTextureInfo(UnitState unitState);

	/**
	 * Faster units and longer animations get shorter frames: speed 10 with 8 frames gives 100 + 0
	 * - 16 = 84, speed 5 with 4 frames gives 100 + 35 - 8 = 127.
	 */
	public int getAnimationFrameLength(UnitState state) {
		// Returns the frame length based on the unit's speed and state
		return 100 + (10 - getFactor(SpecificFactors.SPEED)) * 7 - getTextureInfo(state).getLength() * 2;
	}

	@Override
	protected void onDeath() {
		// Handles the unit's death
		super.onDeath();
		clearStepIcons();
		ctx.getEffectsManager().playSound(SoundDefinitions.DEATH);
		// Clears the attached playables such as life bar and selector before the non-looping death
		// animation starts.
		playables.clear();
		death(); // Changes the unit's state to DEATH
    remove();  // Removes the unit
	}

	/**
	 * Selection is held only by the presence of the selector icon.
	 */
	@Override
	public boolean isSelected() {
		// Returns true if the unit is selected
		return singleSelector != null;
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> entities) {
		// Handles the entity selection
		if (entities.contains(this)) {
			addSelector();
		} else {
			removeSelector();
		}
	}

	protected void addSelector() {
		// A selector id of -1 means the unit shows no selector.
		if(!isSelected() && getSelectorId() != -1) {
			singleSelector = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, getSelectorId()), V2d.V0, true);
			playables.add(singleSelector);
		}
	}

	protected void removeSelector() {
		playables.remove(singleSelector);
		singleSelector = null;
	}

	public int getScore() {
		return getFactor(SpecificFactors.SCORE);
	}

	@Override
	public Path getPath() {
		// Returns the unit's path
		return path;
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return entitySubType;
	}
	
	@Override
	public byte getValidTerrain() {
		return TerrainTypeDefinitions.GROUND.getId();
	}
	
	@Override
	public boolean drawParentFirst() {
	  return false;
	}

}
