/*
 * Shared holder that gives the rest of the code access to the game's managers, map and settings.
 * The constructor takes the files, notifications, effects and analytics managers from the
 * GameListener. The task executor, resource, layer and entity managers, map, stats and view maker
 * arrive later through setters, so their getters return null until they are set. release drops
 * most references, after which those getters return null again.
 */
package com.solsadex.game;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.GameResources;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.view.layer.LayerManager;

public class GameContext {

    private GameController gameController;
    private GameListener gameListener;
    private TaskExecutor taskExecutor;
    private FilesManager filesManager;
    private ResourceManager resourceManager;
    private NotificationsManager notificationsManager;
    private LayerManager layerManager;
    private EntityManager entityManager;
    private GameMap gameMap;
    private EffectsManager effectsManager;
    private GameStats gameStats;
    /**
     * Default difficulty until setDifficulty is called.
     */
    private int difficulty = 2;
    private Analytics analytics;
    private EntityViewMaker entityViewMaker;

    /**
     * gameListener must be non-null, since its getters are called immediately.
     */
    public GameContext(GameController gameController, GameListener gameListener) {
        this.gameController = gameController;
        this.gameListener = gameListener;
        filesManager = gameListener.getFilesManager();
        notificationsManager = gameListener.getNotificationsManager();
        effectsManager = gameListener.getEffectsManager();
        analytics = gameListener.getAnalytics();
    }

    /**
     * gameStats, entityViewMaker and difficulty are left untouched, so they keep their values
     * after a release.
     */
    public void release() {
        gameController = null;
        gameListener = null;
        taskExecutor = null;
        filesManager = null;
        resourceManager = null;
        notificationsManager = null;
        effectsManager = null;
        analytics = null;
        setLayerManager(null);
        setEntityManager(null);
        setGameMap(null);
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public void setTaskExecutor(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public GameController getGameController() {
        return gameController;
    }

    public GameListener getGameListener() {
        return gameListener;
    }

    public FilesManager getFilesManager() {
        return filesManager;
    }

    public NotificationsManager getNotificationsManager() {
        return notificationsManager;
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public GameMap getGameMap() {
        return gameMap;
    }

    public EffectsManager getEffectsManager() {
        return effectsManager;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void setLayerManager(LayerManager layerManager) {
        this.layerManager = layerManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public void setGameMap(GameMap gameMap) {
        this.gameMap = gameMap;
    }

    /**
     * Replaces the manager taken from the listener in the constructor.
     */
    public void setNotificationsManager(NotificationsManager notificationsManager) {
        this.notificationsManager = notificationsManager;
    }

    public void setGameStats(GameStats gameStats) {
        this.gameStats = gameStats;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public GameStats getGameStats() {
        return gameStats;
    }

    public int getDifficulty() {
        return difficulty;
    }

    /**
     * Delegates to the resource manager, so it throws NullPointerException before
     * setResourceManager has run or after release.
     */
    public GameResources getGameResources() {
        return resourceManager.getGameResources();
    }

    public EntityViewMaker getEntityViewMaker() {
        return entityViewMaker;
    }

    public void setEntityViewMaker(EntityViewMaker entityViewMaker) {
        this.entityViewMaker = entityViewMaker;
    }
}
