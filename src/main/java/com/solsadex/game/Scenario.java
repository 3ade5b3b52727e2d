/*
 * Runs one level of the game: the constructor classifies the tiles, builds the HUD buttons and
 * resource counter, and registers itself as the context's resource manager and as a listener for
 * entity and resource changes. Play begins only after startRequest() schedules a start event that
 * onEvent() turns into start(), which places the level's entities or resumes existing ones. Input,
 * resize, removal and end-of-game events are handled in onEvent(), and whatever is not handled
 * there is passed on to the layer manager. Entity creation and removal callbacks keep the units
 * and graves layers current and decide victory or defeat. showEndGame() sets the finished flag,
 * and the map-tap, selection-button and build flows check it.
 */
package com.solsadex.game;

import com.solsadex.game.ai.EnemyAI;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.RemovePlayableEvent;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.GameResource;
import com.solsadex.game.model.GameResources;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ResourceListener;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.MyBuilding;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.units.EnemyWorkman;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FPS;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.model.ui.impl.BuildButton;
import com.solsadex.game.model.ui.impl.MiniMap;
import com.solsadex.game.model.ui.impl.MultipleSelector;
import com.solsadex.game.model.ui.impl.SingleSelector;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.LayerManager;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * class for game scenario with game logic and UI
 */
public class Scenario extends Playable implements ResourceListener, EntitiesListener,
		ResourceManager {

	private TiledBackground tiledBackground;
	private LayerManager layerManager;
	/**
	 * Stays V2d.V0 until the first full resize event; the end screen and the build buttons place
	 * themselves from this value.
	 */
	private V2d screenSize = V2d.V0;
	private MultipleSelector multipleSelector;
	/**
	 * Holds the build buttons currently shown; an empty list means the build menu is closed, and
	 * the build button's click handler uses this to toggle.
	 */
	private ArrayList<Button> towerButtons = new ArrayList<Button>();
	private HashMap<GameResource, Icon> resourcesIcons = new HashMap<GameResource, Icon>();
	private com.solsadex.game.model.ui.Number goldCounter;
	private GameResources resources;
	private SpecificGameStats gameStats = new SpecificGameStats();
	/**
	 * Set from outside through setIsBuildingNow(); while true, gold changes do not rebuild an open
	 * build menu.
	 */
	private boolean buildingNow = false;
	private EntityManager entityManager;
	private ArrayList<TextLabel> tutorialIcons = new ArrayList<TextLabel>();
	private Icon goldIcon;
	private boolean started;
	/**
	 * Chooses in start() between placing the level's entities and starting those already present;
	 * it is cleared before the second pass of start().
	 */
	private boolean newGame;
	private Button endGameButton;
	private Icon shadow;
	/**
	 * Set once by showEndGame(); after that, map taps no longer move units and the select-all
	 * button no longer opens its choices.
	 */
	private boolean finished;
	private SpecificGameLevel gameLevel;
	/**
	 * Makes the initial centring of the view happen on the first minimap-only resize only.
	 */
	private boolean offsetSet = false;
	private Tutorial tutorial;
	private Button changeSpeedButton;
	private Button selectAll;
	private Button buildButton;
	private Button zoomIn;
	private Button zoomOut;
	private Button selectKnights;
	private Button selectArchers;
	private Button selectWorkers;
	private boolean showTutorial;
	private FPS fps;
	private MiniMap miniMap;
	/**
	 * Set by the event of type 20; until then the end-game button ignores clicks by returning
	 * false.
	 */
	private boolean fullScreenAddLoaded;
	private GameMap gameMap;
	private EnemyAI enemyAI;
	private boolean victory;
	private SingleSelector selector;
	/**
	 * Created only by showEndGame(), so the type 20 handler removes it only after the game has
	 * ended.
	 */
	private Playable waitIcon;
	private int difficulty;

	public Scenario(final GameContext ctx,
			TiledBackground tiledBackground, final SpecificGameLevel gameLevel,
			boolean showTutorial, int difficulty) {
		super(ctx);
		// Maps each tile's ground type to a terrain type: 4 becomes an obstacle, any other value
		// below 9 becomes ground, and 9 becomes water. Values above 9 keep whatever terrain type
		// the tile already had.
		for (int x = 0; x < tiledBackground.getMapTilesSize().getX(); x++) {
			for (int y = 0; y < tiledBackground.getMapTilesSize().getY(); y++) {
				final BigTile bt = tiledBackground.getBigTile(x, y);
				final byte tilesType = bt.getGroundType();
				if (tilesType == 4) {
					bt.setTerrainType(TerrainTypeDefinitions.OBSTACLE.getId());
				} else if (tilesType < 9) {
					bt.setTerrainType(TerrainTypeDefinitions.GROUND.getId());
				} else if (tilesType == 9){
					bt.setTerrainType(TerrainTypeDefinitions.WATER.getId());
				}
			}
		}
		ctx.getGameListener().setAdvertVisible(true);

		goldCounter = new com.solsadex.game.model.ui.Number(ctx, V2d.V0, 0L, FontType.BLACK,
				UIHelper.getIconSize().getX() / 3, TextAlign.LEFT);
		miniMap = new MiniMap(ctx);
		// The context must point at this scenario and its stats and difficulty before the map,
		// layers and entity manager below are created from it.
		ctx.setResourceManager(this);
		ctx.setGameStats(gameStats);
		ctx.setDifficulty(difficulty);
		this.tiledBackground = tiledBackground;
		gameMap = new GameMap(tiledBackground, ctx, SpecificGS.MAX_SEARCH_PATH, false);
		layerManager = new LayerManager(ctx);
		// The layer manager is added to this playable's children, so it is part of this playable's
		// own processing.
		playables.add(layerManager);
		resources = new GameResources(SpecificGameResource.values());
		this.difficulty = difficulty;
		selectAll = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, Category.SELECT_ALL), V2d.V0, false);
		buildButton = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, 13), V2d.V0, false);
		zoomIn = new Button(ctx, new TextureInfo(SpecificPack.UI_ZOOM, Category.ZOOM_IN), V2d.V0, false);
		zoomOut = new Button(ctx, new TextureInfo(SpecificPack.UI_ZOOM, Category.ZOOM_OUT), V2d.V0, false);
		selectKnights = new Button(ctx, new TextureInfo(SpecificPack.UI_ZOOM, 2), V2d.V0, false);
		selectArchers = new Button(ctx, new TextureInfo(SpecificPack.UI_ZOOM, 3), V2d.V0, false);
		selectWorkers = new Button(ctx, new TextureInfo(SpecificPack.UI_ZOOM, 4), V2d.V0, false);

		this.showTutorial = showTutorial;
		if (showTutorial) {
			tutorial = new Tutorial(ctx);
		}
		entityManager = new EntityManager(ctx, gameLevel.getAvailableBuildings(), null);
		this.gameLevel = gameLevel;
		changeSpeedButton = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, Category.DOUBLE_SPEED), V2d.V0, false);

		// Each resource except ENEMY_GOLD gets its own icon, all using the gold texture, and is
		// kept in resourcesIcons for the resize handler to place. Every resource, ENEMY_GOLD
		// included, is watched by this scenario and seeded with the level's starting amount.
		for (SpecificGameResource resource : SpecificGameResource.values()) {
			if (resource != SpecificGameResource.ENEMY_GOLD) {
				goldIcon = new Icon(ctx,
						new TextureInfo(SpecificPack.UI_ICONS, Category.GOLD_ICON), V2d.V0, false);
				resourcesIcons.put(resource, goldIcon);
				layerManager.getUserLayer().addPlayable(goldIcon);
			}
			resources.listenForResource(resource, this);
			resources.setResource(resource, gameLevel.getResource(resource));
		}
		// Every level starts with 500 points in the stats before any play.
		gameStats.increaseScore(500);
		layerManager.getUserLayer().addPlayable(goldCounter);
		layerManager.getUserLayer().addPlayable(miniMap);
		layerManager.getUserLayer().addPlayable(changeSpeedButton);
		layerManager.getUserLayer().addPlayable(selectAll);
		layerManager.getUserLayer().addPlayable(buildButton);
		layerManager.getUserLayer().addPlayable(zoomIn);
		layerManager.getUserLayer().addPlayable(zoomOut);
		if (GS.DEBUG) {
			fps = new FPS(ctx, V2d.V0);
			layerManager.getUserLayer().addPlayable(fps);
		}
		// The map, the minimap and this scenario all receive entity events; this scenario adds and
		// removes entity sprites on the units and graves layers.
		entityManager.addEntitiesListener(gameMap);
		entityManager.addEntitiesListener(miniMap);
		entityManager.addEntitiesListener(this);

		changeSpeedButton.setOnClickListener(new OnClickListener() {
			public boolean onClick() {
				// The speed is compared exactly with 1.0, so any other speed, not only
				// GAME_SPEED2, switches back to normal. The requested size is reset only for the
				// large icon set, where the icon width is not 48.
				if (ctx.getTaskExecutor().getSpeed() == 1.0) {
					ctx.getTaskExecutor().setSpeed(SpecificGS.GAME_SPEED2);
					if (UIHelper.getIconSize().getX() == 48) {
						changeSpeedButton.setTextureInfo(new TextureInfo(
								SpecificPack.UI_CONTROLLS_SMALL, Category.NORMAL_SPEED_SMALL));
					} else {
						changeSpeedButton.setTextureInfo(new TextureInfo(
								SpecificPack.UI_CONTROLLS, Category.NORMAL_SPEED));
						changeSpeedButton.getSpriteModel().setRequestedSize(
								UIHelper.getIconSize());
					}
				} else {
					ctx.getTaskExecutor().setSpeed(1.0);
					if (UIHelper.getIconSize().getX() == 48) {
						changeSpeedButton.setTextureInfo(new TextureInfo(
								SpecificPack.UI_CONTROLLS_SMALL, Category.DOUBLE_SPEED_SMALL));
					} else {
						changeSpeedButton.setTextureInfo(new TextureInfo(
								SpecificPack.UI_CONTROLLS, Category.DOUBLE_SPEED));
						changeSpeedButton.getSpriteModel().setRequestedSize(
								UIHelper.getIconSize());
					}
				}
				return true;
			}
        });
		selectAll.setOnClickListener(new OnClickListener() {
			public boolean onClick() {
				// The choice buttons count as open when selectWorkers is on the user layer.
				// Otherwise the existing unit kinds get buttons placed leftwards from select-all,
				// one spacing apart. With an icon width of 64 the spacing is (int)(64 + 3.84) =
				// 67, so with knights and archers present they land at x - 67 and x - 134, and a
				// workers button would land at x - 201.
				if (layerManager.getUserLayer().getContainedPlayables().contains(selectWorkers)) {
					closeSelectButtons();
				} else if (!finished) {
					V2d p = selectAll.getSpriteModel().getPosition();
                    int i = 1;
                    double iconWidth = UIHelper.getIconSize().getX();
                    int size = (int) (iconWidth + iconWidth * 0.06);
                    if (!getKnights().isEmpty()) {
                        selectKnights.setPosition(new V2d(p.getX() - size * i, p
                                .getY()));
                        i++;
                        layerManager.getUserLayer().addPlayable(selectKnights);
                    }
                    if (!getArchers().isEmpty()) {
                        selectArchers.setPosition(new V2d(
                                p.getX() - size * i, p.getY()));
                        layerManager.getUserLayer().addPlayable(selectArchers);
                        i++;
                    }
                    if (!getWorkman().isEmpty()) {
                        selectWorkers.setPosition(new V2d(p.getX() - size * i,
                                p.getY()));
                        layerManager.getUserLayer().addPlayable(selectWorkers);
                    }
				}
				return true;
			}
		});
		selectKnights.setOnClickListener(new OnClickListener() {
			public boolean onClick() {
				closeSelectButtons();
				// Closing the choices first means that picking a group also hides the three choice
				// buttons.
				ctx.getEntityManager().onEntitySelected(getKnights());
				return true;
			}
		});
		selectArchers.setOnClickListener(new OnClickListener() {
			public boolean onClick() {
				closeSelectButtons();
				ctx.getEntityManager().onEntitySelected(getArchers());
				return true;
			}
		});
		selectWorkers.setOnClickListener(new OnClickListener() {
			public boolean onClick() {
				closeSelectButtons();
				ctx.getEntityManager().onEntitySelected(getWorkman());
				return true;
			}
		});
		zoomIn.setOnClickListener(new OnClickListener() {
			public boolean onClick() {
				// A negative amount is sent for zoom in and a positive one for zoom out.
				ctx.getGameListener().zoom(-50.0F);
				return true;
			}
		});
		zoomOut.setOnClickListener(new OnClickListener() {
			public boolean onClick() {
				ctx.getGameListener().zoom(50.0F);
				return true;
			}
		});
		buildButton.setOnClickListener(new OnClickListener() {
			public boolean onClick() {
				// Clicking toggles the build menu. Opening it also clears the current selection by
				// passing an empty list, and tells the tutorial, if any, that the menu was opened.
				if (towerButtons.size() > 0) {
					hideBuildButtons();
				} else {
					updateBuildButtons();
					ctx.getEntityManager().onEntitySelected(
                            new ArrayList<Entity>());
					if (tutorial != null) {
						tutorial.openBuild();
					}
				}
				return true;
			}
		});
		enemyAI = new EnemyAI(ctx);
	}

	/**
	 * Knights are soldier units whose RANGE factor is exactly 1. getArchers() takes those above 1,
	 * so a soldier with range 0 or less is in neither group.
	 */
	private ArrayList<Entity> getKnights() {
		final ArrayList<Entity> entities = new ArrayList<Entity>();
		for (Entity entity : entityManager.getEntities(EntityTypeDefinitions.UNIT)) {
			if (entity.getEntitySubType().contains(EntitySubTypeDefinitions.SOLDIER)
					&& entity.getFactor(FactorType.RANGE) == 1) {
				entities.add(entity);
			}
		}
		return entities;
	}

	private ArrayList<Entity> getArchers() {
		final ArrayList<Entity> entities = new ArrayList<Entity>();
		for (Entity entity : entityManager.getEntities(EntityTypeDefinitions.UNIT)) {
			if (entity.getEntitySubType().contains(EntitySubTypeDefinitions.SOLDIER)
					&& entity.getFactor(FactorType.RANGE) > 1) {
				entities.add(entity);
			}
		}
		return entities;
	}

	/**
	 * Collects every own unit that has the workman subtype, whatever its range.
	 */
	private ArrayList<Entity> getWorkman() {
		final ArrayList<Entity> entities = new ArrayList<Entity>();
		for (Entity entity : entityManager.getEntities(EntityTypeDefinitions.UNIT)) {
			if (entity.getEntitySubType().contains(EntitySubTypeDefinitions.WORKMAN)) {
				entities.add(entity);
			}
		}
		return entities;
	}

	/**
	 * Removes all three choice buttons from the user layer, including any that were never added.
	 */
	private void closeSelectButtons() {
		layerManager.getUserLayer().remove(selectKnights);
        layerManager.getUserLayer().remove(selectArchers);
        layerManager.getUserLayer().remove(selectWorkers);
	}

	/**
	 * start() does not run here; the start event is queued on the task executor with zero delay,
	 * and onEvent() runs start() when the event arrives.
	 */
	public void startRequest(boolean newGame) {
		this.newGame = newGame;
		ctx.getTaskExecutor().addTask(this, Event.startEvent, 0L);
	}
	
	/**
	 * On a new game, every non-movable entity of the level is created, marked with
	 * UNDER_CONSTRUCTION 0, before any movable entity is created. A resumed game instead starts
	 * every existing entity and centres the view on the main building. Music, the enemy AI and the
	 * speed icon start only on the first call. On a new game the level dialog is offered. If
	 * showDialog returns false, start() runs again with newGame false, which starts the entities
	 * just created and then the tutorial.
	 */
	private void start() {
		ctx.getGameListener().putCustomDataForBugReport("game_level",
				gameLevel.getLevelName());
		if (newGame) {
			for (EntityVO eVO : gameLevel.getEntities()) {
				// The context's entity manager is queried by the level entity's id to learn
				// whether that kind of entity can move; this entity is only read, and the new one
				// comes from createEntity().
				final Entity e = ctx.getEntityManager().getEntity(eVO.getEntityId());
				if (e.getType().isMovable() == false) {
					entityManager.createEntity(eVO.getEntityId(), eVO.getPosition(), false)
							.setFactor(SpecificFactors.UNDER_CONSTRUCTION, 0);
				}
			}
			for (EntityVO eVO : gameLevel.getEntities()) {
				final Entity e = ctx.getEntityManager().getEntity(eVO.getEntityId());
				if (e.getType().isMovable() == true) {
					entityManager.createEntity(eVO.getEntityId(), eVO.getPosition(), false);
				}
			}
		} else {
			for (final Entity entity : ctx.getEntityManager().getAllEntities()) {
				entity.start();
				if (screenSize != null
						&& entity.getType() == EntityTypeDefinitions.BUILDING
						&& entity.getEntitySubType().contains(EntitySubTypeDefinitions.MAIN)) {
					tiledBackground.setCenter(((PlayableEntity) entity).getSpriteModel()
							.getPosition());
				}
			}
		}

		// Guards against doing this setup a second time when start() runs again, either from the
		// recursion below or from events 10 and 16.
		if (!started) {
			ctx.getEffectsManager().playMusic("soundtrack");
			enemyAI.start();
			setSpeedIcon();
		}

		started = true;
		if (!newGame) {
			if (tutorial != null) {
				tutorial.start();
			}
		} else {
			// When the dialog is shown, start() returns with newGame still true; the event of type
			// 10 clears the flag and reruns start().
			if (!ctx.getNotificationsManager().showDialog(gameLevel.getLevelName())) {
				newGame = false;
				start();
			}
		}
	}

	/**
	 * The button shows the speed it would switch to: at speed 1.0 it shows the double-speed
	 * texture, and otherwise the normal-speed one. The small pack is used when the icon width is
	 * exactly 48.
	 */
	private void setSpeedIcon() {
		if (UIHelper.getIconSize().getX() == 48) {
			changeSpeedButton.setTextureInfo(new TextureInfo(SpecificPack.UI_CONTROLLS_SMALL,
					(ctx.getTaskExecutor().getSpeed() == 1.0)? Category.DOUBLE_SPEED_SMALL : Category.NORMAL_SPEED_SMALL));
		} else {
			changeSpeedButton.setTextureInfo(new TextureInfo(
					SpecificPack.UI_CONTROLLS, (ctx.getTaskExecutor().getSpeed() == 1.0) ? Category.DOUBLE_SPEED : Category.NORMAL_SPEED));
		}
	}
	
	// handle events
	public boolean onEvent(final Event event) {
		// RemovePlayableEvent is queued by onEntityRemoved() after GS.DEATH_TIME, so a dead entity
		// stays on the graves layer for that long before being taken off and cut from the context.
		if (event.getEventType() == 14) {
			// remove playable
			final Playable p = ((RemovePlayableEvent) event).getPlayable();
			ctx.getLayerManager().getGravesLayer().remove(p);
			p.clearGameContext();
			return true;
		} else if (event.getEventType() == 7) {
			// screen resize
			final ScreenResizeEvent resizeEvent = (ScreenResizeEvent) event;
			// Minimap-only resizes change only the visible map size and centre the view once. The
			// main building is tried first; when none exists, the level's screen position
			// multiplied by TILE_SIZE is added as the offset.
			if (resizeEvent.isMiniMapOnly()) {
				final V2d v = resizeEvent.getSize();
				tiledBackground.setScreenSize(v);
				miniMap.setVisibleMapSize(v);
				miniMap.setOffset(tiledBackground.getOffset());
				if (!offsetSet) {
					final ArrayList<Entity> main = ctx.getEntityManager().getEntitiesSubType(
						EntityTypeDefinitions.BUILDING, EntitySubTypeDefinitions.MAIN);
					if (main != null && main.isEmpty() == false) {
						tiledBackground.setCenter(((PlayableEntity) main.get(0)).getSpriteModel()
								.getPosition());
						offsetSet = true;
					}
				}
				if (!offsetSet) {
					final V2d offset = V2d.mul(gameLevel.getScreenPosition(), GS.TILE_SIZE);
					tiledBackground.addOffset(offset);
					offsetSet = true;
				}
				miniMap.setOffset(tiledBackground.getOffset()); // the view box follows the initial centring too
				return true;
			} else {
				// The full resize stores the new screen size and lays out the whole HUD. With an
				// icon width of 64, offset 38, spacing 67 and a screen height H, the minimap is 96
				// wide and centred at (48, H - 48). The resource icons sit at x 134 and the gold
				// counter at x 163, both at H - 38. Zoom in sits at x 28, y H - 134, with zoom out
				// 67 above it.
				screenSize = resizeEvent.getSize();
				ctx.getLayerManager().setScreenSize(screenSize);
				// UIHelper must be initialised with the new size before any icon size below is
				// read. offset is 0.6 icon widths and buttonSpacing 1.06; with an icon width of 64 they
				// are 38 and 67.
				UIHelper.init(ctx.getFilesManager(), screenSize);
                double iconWidth = UIHelper.getIconSize().getX();
                int offset = (int) (0.6 * iconWidth);
                int buttonSpacing = (int) (iconWidth + iconWidth * 0.06);
				miniMap.setSize(new V2d((int) (UIHelper.getIconSize().getX() * 1.5)));
				miniMap.setOffset(tiledBackground.getOffset());
				for (SpecificGameResource resource : SpecificGameResource.values()) {
					if (resource != SpecificGameResource.ENEMY_GOLD) {
						resourcesIcons.get(resource)
                                .getSpriteModel()
								.setRequestedSize(
                                        UIHelper.getScaledIconSize(0.6));
						resourcesIcons.get(resource).setPosition(
										new V2d(miniMap.getSize().getX() + offset, screenSize
												.getY() - offset));
					}
				}

				goldCounter.setTextSize(UIHelper.getIconSize().getX() / 2);
				goldCounter.setPosition(new V2d(miniMap.getSize().getX() + buttonSpacing, screenSize
						.getY() - offset));
				if (GS.DEBUG) {
					fps.setPosition(new V2d(20, 100));
				}
                // The small textures are used only when the icon width is exactly 48; other widths
                // keep the textures set in the constructor.
                if (UIHelper.getIconSize().getX() == 48) {
                    selectAll.setTextureInfo(new TextureInfo(
                            SpecificPack.UI_CONTROLLS_SMALL, 3));
                    selectKnights.setTextureInfo(new TextureInfo(
                            SpecificPack.UI_ZOOM_SMALL, 2));
                    selectArchers.setTextureInfo(new TextureInfo(
                            SpecificPack.UI_ZOOM_SMALL, 3));
                    selectWorkers.setTextureInfo(new TextureInfo(
                            SpecificPack.UI_ZOOM_SMALL, 4));
                    buildButton.setTextureInfo(new TextureInfo(
                            SpecificPack.UI_CONTROLLS_SMALL, 2));
                    zoomIn.setTextureInfo(new TextureInfo(
                            SpecificPack.UI_ZOOM_SMALL, Category.ZOOM_IN));
                    zoomOut.setTextureInfo(new TextureInfo(
                            SpecificPack.UI_ZOOM_SMALL, Category.ZOOM_OUT));
                }
				selectKnights.getSpriteModel().setRequestedSize(
                        UIHelper.getIconSize());
				selectArchers.getSpriteModel().setRequestedSize(
                        UIHelper.getIconSize());
				selectWorkers.getSpriteModel().setRequestedSize(
                        UIHelper.getIconSize());
				zoomIn.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
				zoomOut.getSpriteModel().setRequestedSize(
                        UIHelper.getIconSize());
				selectAll.getSpriteModel().setRequestedSize(
						UIHelper.getIconSize());
				buildButton.getSpriteModel().setRequestedSize(
						UIHelper.getIconSize());
				changeSpeedButton.getSpriteModel().setRequestedSize(
                        UIHelper.getIconSize());
				setSpeedIcon();
				zoomIn.setPosition(new V2d((int) (offset * 0.75), screenSize
						.getY()
						- miniMap.getSize().getY() - offset));
				zoomOut.setPosition(new V2d((int) (offset * 0.75), screenSize
						.getY()
						- miniMap.getSize().getY() - buttonSpacing - offset));
				miniMap.setPosition(new V2d(miniMap.getSize().getX() / 2,
						screenSize.getY() - miniMap.getSize().getX() / 2));
				// The build button sits at the bottom-right corner (W - 38, H - 38), with
				// select-all one spacing above it and the speed button one spacing to its left.
				selectAll.setPosition(new V2d(screenSize.getX() - offset,
						screenSize.getY() - offset - buttonSpacing));
				buildButton.setPosition(new V2d(screenSize.getX() - offset,
						screenSize.getY() - offset ));
				changeSpeedButton.setPosition(new V2d(screenSize.getX() - offset - buttonSpacing,
						screenSize.getY() - offset));
				// These exist only after showEndGame(), so the end screen is re-centred and the
				// shadow resized, to 4 more than the screen size, only once the game has ended.
				if (shadow != null && endGameButton != null) {
					final V2d mid = V2d.div(screenSize, 2);
					shadow.setPosition(mid);
					endGameButton.setPosition(mid);
					shadow.getSpriteModel().setRequestedSize(V2d.add(screenSize, 4));
				}
				// The layer manager gets the resize after the HUD has been laid out, and its
				// answer becomes the result.
				return layerManager.onEvent(event);
			}
		} else if ((event.getEventType() == 3)) {
			// Events of type 3 go to the UI first; only a move no layer handled scrolls the map
			// and the minimap.
			if (!layerManager.onEvent(event)) {
				final V2d inc = ((UIEvent) event).getMove();
				setOffset(inc);
			}
			return true;
		} else if ((event.getEventType() == 8)) {
			if (!layerManager.onEvent(event)) {
				// Type 8 creates the selection box on its first occurrence and then updates it at
				// the shifted position. Type 9 applies the box at the final point and discards it,
				// so the next type 8 starts a new box.
				if (multipleSelector == null) {
					multipleSelector = new MultipleSelector(ctx,
							((UIEvent) event).getShiftedPosition());
					layerManager.getForegroundLayer().addPlayable(multipleSelector);
				} else {
					multipleSelector.updatePosition(((UIEvent) event).getShiftedPosition());
				}
			}
			return true;
		} else if ((event.getEventType() == 9)) {
			if (!layerManager.onEvent(event)) {
				if (multipleSelector != null) {
					multipleSelector.setSelected(((UIEvent) event).getShiftedPosition());
					layerManager.getForegroundLayer().remove(multipleSelector);
					multipleSelector = null;
				}
			}
			return true;
		} else if ((event.getEventType() == 21)) {
			// Types 21 and 22 are the two-point variant: the box follows both shifted positions,
			// and the selection is applied from both when it ends.
			if (!layerManager.onEvent(event)) {
				final UIEvent we = (UIEvent) event;
				if (multipleSelector == null) {
					multipleSelector = new MultipleSelector(ctx, we.getShiftedPosition());
					layerManager.getForegroundLayer().addPlayable(multipleSelector);
				}
				multipleSelector.updatePosition(we.getShiftedPosition(), we.getShiftedSecondPosition());
			}
			return true;
		} else if ((event.getEventType() == 22)) {
			if (!layerManager.onEvent(event)) {
				if (multipleSelector != null) {
					final UIEvent we = (UIEvent) event;
					multipleSelector.setSelected(we.getShiftedPosition(), we.getShiftedSecondPosition());
					layerManager.getForegroundLayer().remove(multipleSelector);
					multipleSelector = null;
				}
			}
			return true;
		} else if ((event.getEventType() == 10)) {
			newGame = false;
			start();
			return true;
		} else if (event.getEventType() == 16) {
			start();
			return true;
		} else if (event.getEventType() == 5) {
			ctx.getGameListener().onEndGame();
			return true;
		} else if (event.getEventType() == 20) {
			// Once the flag is set, the end-game button's clicks load the next level or reload
			// this one; the advert is hidden only if the end screen's wait icon exists.
			fullScreenAddLoaded = true; 
			if (waitIcon != null) {
				ctx.getGameListener().setAdvertVisible(false);
				layerManager.getUserLayer().remove(waitIcon);
			}
			return true;
		} else if (event.getEventType() == 0) {
			if (selector != null) {
				layerManager.getForegroundLayer().remove(selector);
			}
			hideTutorialIcons();
			// The UI gets the event first, and inUI records whether it was handled there; units
			// are ordered only when it was not, the game is not finished, and the scaled point
			// lies inside the map. Each UNIT-type entity is cast to MyUnit, so all of them must be
			// MyUnit instances. Each selected unit tries to go to the point.
			boolean inUI = layerManager.onEvent(event);
			if (!this.finished) {
				boolean moved = false;
				V2d point = ((UIEvent) event).getShiftedPosition();
				point.div(GS.TILE_SIZE);
				if (gameMap.isInMap(point)) {
					if (!inUI) {
						for (Entity entity : entityManager.getEntities(EntityTypeDefinitions.UNIT)) {
							MyUnit unit = (MyUnit)entity;
							if (unit.isSelected()) {
								unit.tryToGo(point);
								moved = true;
							}
						}
					}
					if (moved) {
						return true;
					}
				}
			}
			// Type 0 events count as handled whether or not any unit was ordered.
			return true;
		} else {
			return layerManager.onEvent(event);
		}
	}

	/**
	 * The icons are removed from the context's foreground layer and the list emptied, so later
	 * calls do nothing until new icons are added.
	 */
	private void hideTutorialIcons() {
		if (!tutorialIcons.isEmpty()) {
			for (int i = 0; i < tutorialIcons.size(); i++) {
					ctx.getLayerManager().getForegroundLayer().remove(tutorialIcons.get(i));
			}
			tutorialIcons.clear();
		}
	}
	/**
	 * The minimap's view box is read back from the background after the shift, so both always show
	 * the same offset.
	 */
	private void setOffset(V2d inc) {
		tiledBackground.addOffset(inc);
		miniMap.setOffset(tiledBackground.getOffset());
	}

	/**
	 * hide all build buttons
	 */
	public void hideBuildButtons() {
		// Clearing the list is what marks the build menu as closed for the build button and
		// onResourceChanged().
		for (Playable b : towerButtons) {
			layerManager.getUserLayer().remove(b);
		}
		towerButtons.clear();
	}

	/**
	 * update building buttons
	 */
	private void updateBuildButtons() {
		// The menu is always rebuilt from scratch. A level with no available buildings returns
		// before the current buttons are hidden.
		if (gameLevel.getAvailableBuildings().size() == 0) {
			return;
		}
		hideBuildButtons();
		Entity main = AIHelper.getFirstEntity(ctx, EntityTypeDefinitions.BUILDING,
				EntitySubTypeDefinitions.MAIN);
		int diffX = 0;
		int count = 0;
		Button b;
		// Ids whose entity is not a building are skipped. Buttons run down the right edge in
		// columns of three: with an advert height of 50 and an icon width of 64, the rows fall at
		// y 88, 155 and 222. After the third button, count resets and diffX moves the next column
		// 67 to the left, back at y 88.
		for (Integer i : gameLevel.getAvailableBuildings()) {
			final Entity e = entityManager.getEntity(i);
			if (e.getType() == EntityTypeDefinitions.BUILDING) {
				MyBuilding mb = (MyBuilding) e;
				// a main building is offered only while none exists, the others only once it does
				if (mb.getEntitySubType().contains(EntitySubTypeDefinitions.MAIN)) {
					if (main != null) {
						continue;
					}
				} else if (main == null) {
					continue;
				}
				count++;
				// The first row starts below the advert's height.
				int top = ctx.getGameListener().getAdvertSize().getY();
				int y = top + (int) (0.6 * UIHelper.getIconSize().getX())
                        + (count - 1) * (int) (UIHelper.getIconSize().getX() + 0.06 * UIHelper.getIconSize().getX());
				b = new BuildButton(ctx, this, mb, new V2d(screenSize.getX()
						- (int) (0.6 * UIHelper.getIconSize().getX()) + diffX, y));
				// diffX changes only after the button is created, so the third button of a column
				// still uses that column's x.
				if (count > 2) {
					diffX -= (int)(UIHelper.getIconSize().getX() + 0.06 * UIHelper.getIconSize().getX());
					count = 0;
				}
				towerButtons.add(b);
				layerManager.getUserLayer().addPlayable(b);
			}
		}
	}

	/**
	 * After this call the layer manager, entity manager and map getters return null, so nothing
	 * may use this scenario afterwards. EnemyWorkman's static repair list is released here too.
	 */
	public void release() {
		gameMap.release();
		entityManager.release();
		layerManager.release();
		layerManager = null;
		entityManager = null;
		EnemyWorkman.releaseRepairingBuildings();
        gameMap = null;
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public TiledBackground getTiledBackground() {
		return tiledBackground;
	}

	@Override
	public void onResourceChanged(GameResource resource, int newValue) {
		// Only gold changes update the counter. An open build menu is rebuilt so the offered
		// buildings follow the current gold, but not while building is in progress.
		if (resource == SpecificGameResource.GOLD) {
			goldCounter.setNumber(newValue);
			if (towerButtons.size() > 0 && !isBuildingNow()) {
				updateBuildButtons();
			}
		}
	}

	/**
	 * Only the first call has any effect, so a later win or loss cannot replace the result. A win
	 * marks the level finished and sends the score when it is positive. Both outcomes are tracked
	 * with their time and difficulty. Then the shadow, the result button and a wait icon are
	 * added, and the full-screen advert is requested.
	 */
	private void showEndGame(final boolean victory) {
		if (!finished) {
			this.victory = victory;
			gameStats.updateTime();
			hideBuildButtons();
			if (victory) {
				ctx.getGameController().levelFinished();
				if (gameStats.getScore() > 0) {
					ctx.getGameListener().sendScore(gameStats.getScore(), difficulty, 
							ctx.getGameController().getCurrentLevelName());
				}
			}
			ctx.getAnalytics().trackGameEnd(victory, ctx.getGameController().getCurrentLevelName());
			ctx.getAnalytics().trackDifficulty(difficulty, ctx.getGameController().getCurrentLevelName());
			ctx.getAnalytics().trackLevelTime(gameStats.getTime(), ctx.getGameController().getCurrentLevelName());
			finished = true;
			final V2d mid = V2d.div(screenSize, 2);
			shadow = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, Category.SHADOW),
					mid, V2d.add(screenSize, 4), false);
			endGameButton = new Button(ctx, new TextureInfo(victory ? SpecificPack.VICTORY
					: SpecificPack.DEFEATED, 0), mid, false);
			endGameButton.setOnClickListener(new OnClickListener() {
				public boolean onClick() {
					if (fullScreenAddLoaded) {
						if (victory) {
							ctx.getGameController().loadNextLevel();
						} else {
							ctx.getGameController().reloadCurrentLevel();
						}
						return true;
					} else {
						return false;
					}
				}
			});
			layerManager.getUserLayer().addPlayable(shadow);
			layerManager.getUserLayer().addPlayable(endGameButton);
			waitIcon = new WaitIcon(ctx, mid);
			layerManager.getUserLayer().addPlayable(waitIcon);
			ctx.getGameListener().showFullScreenAdvert();
		}
	}

	@Override
	public GameResources getGameResources() {
		return resources;
	}

	public SpecificGameStats getGameStats() {
		return gameStats;
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void onEntityPositionChanged(Entity entity, V2d oldPosition) {
		
	}

	@Override
	public void onEntityAction(EntityAction action, Entity source) {
		
	}

	@Override
	public void onEntityRemoved(Entity entity) {
		L.d(this, "scenario onEntityRemoved");
		// Outcomes are judged only after start(). Removing the last enemy unit when no enemy
		// buildings remain, or the reverse, is a win. Losing an entity that needs to survive, or
		// the last own unit and building, is a loss.
		if (started) {
			if (entity.getType() == EntityTypeDefinitions.ENEMY_UNIT
					|| entity.getType() == EntityTypeDefinitions.ENEMY_BUILDING) {
					if (entityManager.getEntities(EntityTypeDefinitions.ENEMY_UNIT).isEmpty()
					&& entityManager.getEntities(EntityTypeDefinitions.ENEMY_BUILDING).isEmpty()) {
					showEndGame(true);
				}
			} else if (entity.getType() == EntityTypeDefinitions.UNIT
					|| entity.getType() == EntityTypeDefinitions.BUILDING) {
				L.d(this, "my units=" + entityManager.getEntities(EntityTypeDefinitions.UNIT).size());
				L.d(this, "my buildings=" + entityManager.getEntities(EntityTypeDefinitions.BUILDING).size());
				if (((PlayableEntity) entity).needToSurvive()
						|| (entityManager.getEntities(EntityTypeDefinitions.UNIT).isEmpty()
							&& entityManager.getEntities(EntityTypeDefinitions.BUILDING).isEmpty())){
					L.d(this, "game over");
					showEndGame(false);
				}
			}
		}
		// Whether or not the game has started, every removed entity must be a PlayableEntity. It
		// leaves the units layer and, if it has a sprite, goes to the graves layer until the
		// queued RemovePlayableEvent takes it off.
		final PlayableEntity pe = (PlayableEntity) entity;
		ctx.getLayerManager().getUnitsLayer().remove(pe);
		if (pe.getSpriteModel() != null) {
			L.d(this, "send to grave");
			ctx.getLayerManager().getGravesLayer().addPlayable(pe);
			ctx.getTaskExecutor().addTask(this, new RemovePlayableEvent(pe),
					GS.DEATH_TIME);
		}
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> selectedEntities) {
	}

	@Override
	public void onEntityCreated(Entity entity) {
		// Units placed by the first pass of start() arrive while started is still false, so only
		// units created later reach the tutorial. Every created entity goes on the units layer and
		// must be a PlayableEntity.
		if(started && entity instanceof MyUnit) {
			if (tutorial != null) {
				tutorial.createdMyUnit();
			}
		}
		ctx.getLayerManager().getUnitsLayer().addPlayable((PlayableEntity) entity);
	}

	public SpecificGameLevel getGameLevel() {
		return gameLevel;
	}

	public GameMap getGameMap() {
		return gameMap;
	}

	public LayerManager getLayerManager() {
		return layerManager;
	}

	public void build(final MyBuilding building, V2d pos) {
		// The cost is deducted before the entity exists, so onResourceChanged() may rebuild an
		// open menu first; hideBuildButtons() at the end closes it either way. The building starts
		// at a quarter of its MAX_LIFE plus one, so 400 gives 101.
		resources.changeResource(SpecificGameResource.GOLD, -building.getBuildCost());
		Entity entity = entityManager.createEntity(building.getId(), pos, null, false, false);
		entity.setLife(entity.getFactor(FactorType.MAX_LIFE) / 4 + 1);
		entity.start();
		gameStats.increaseBuild();
		if (tutorial != null) {
			tutorial.buildBuilding();
			((MyBuilding) entity).setTutorial(tutorial);
		}
		hideBuildButtons();
	}

	public void setIsBuildingNow(boolean buildingNow) {
		this.buildingNow = buildingNow;
		
	}

	public boolean isBuildingNow() {
		return buildingNow;
	}

	public boolean isVictory() {
		return victory;
	}

}
