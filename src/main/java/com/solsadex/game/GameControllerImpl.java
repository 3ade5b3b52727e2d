/*
 * Runs one game session at a time: start reads a level's .level and .tileset assets from the maps
 * directory, builds a Scenario, registers it with the GameListener and asks it to start. Each
 * start first calls init, which creates a new TaskExecutor, and then postInit, which registers the
 * scenario and its background and, for a continued game, loads save.data into it. release,
 * reloadCurrentLevel and loadNextLevel tear the scenario down, and only release saves first.
 * Saving and loading share one binary layout and the FilesManager lock, and progress is kept in
 * the settings new_game, level and passedLevel.
 */
package com.solsadex.game;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GameControllerImpl extends GameController implements LevelLoader {

	private GameListener gameListener;
	private Scenario scenario;
	private GameContext ctx;
	private TaskExecutor taskExecutor;
	private String currentLevel;
	private LevelParameters levelParameters;

	/**
	 * Level names, checked with contains against a decimal string such as "5"; the next level is
	 * played or preset only when its number is in this list.
	 */
	private List<String> availableLevels;

	public GameControllerImpl(GameListener gameListener, List<String> availableLevels) {
		this.gameListener = gameListener;
		this.availableLevels = availableLevels;
		// The context is built first because the terrain definitions are read through its
		// FilesManager.
		ctx = new GameContext(this, gameListener);
		SpecificFactors.init();
		TerrainDefinitions.addFromFile(ctx.getFilesManager());
	}

	/**
	 * Runs before any scenario exists, so the listener gets a null playable along with the new
	 * executor; postInit registers the scenario later.
	 */
	private void init() {
		taskExecutor = new TaskExecutor();
		ctx.setTaskExecutor(taskExecutor);
		gameListener.registerPlayable(null);
		gameListener.registerExecutable(taskExecutor);
	}

	/**
	 * Loading happens after registration and before startRequest, so the saved resources,
	 * entities, statistics and screen position go into the freshly built scenario.
	 */
	private void postInit(boolean isNewGame) {
		gameListener.registerPlayable(scenario);
		gameListener.registerTiledBackground(scenario.getTiledBackground());
		if (!isNewGame) {
			load();
		}
	}

	/**
	 * Assets are named after levelname, so "3" reads maps/3.level and maps/3.tileset. When
	 * isNewGame is false, save.data is loaded before startRequest(false).
	 */
	@Override
	public void start(boolean isNewGame, String lang, String levelname, LevelParameters levelParameters) {
		init();
		currentLevel = levelname;
		this.levelParameters = levelParameters;
		try {
			// Only level "1" passes true as the fourth Scenario argument. A failure to read either
			// asset is logged, reported to analytics and ends the game.
			scenario = new Scenario(ctx, readTiledBackgroundLevel(levelname), (SpecificGameLevel)readGameLevel(levelname), levelname.equals("1"), levelParameters.getDifficulty());
		} catch (IOException e) {
			L.error(this, "Error during starting game", e);
			gameListener.getAnalytics().trackError(GameControllerImpl.class.getName(), "start: " + e.getLocalizedMessage());
			gameListener.onEndGame();
			return;
		}
		postInit(isNewGame);
		scenario.startRequest(isNewGame);
	}

	/**
	 * Plays an already parsed background and level as a new game, so save.data is never loaded and
	 * the level-1 flag is false. gameLevel must be a SpecificGameLevel, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void start(TiledBackground tiledBackground, GameLevel gameLevel, LevelParameters levelParameters) {
		init();
		currentLevel = gameLevel.getLevelName();
		this.levelParameters = levelParameters;
		scenario = new Scenario(ctx, tiledBackground, (SpecificGameLevel)gameLevel, false, levelParameters.getDifficulty());
		postInit(true);
		scenario.startRequest(true);
	}

	/**
	 * The executor stops before the save, and save runs before scenario.release while the scenario
	 * state can still be read. Afterwards the context and listener are null, so this object cannot
	 * be started again.
	 */
	@Override
	public void release() {
		taskExecutor.release();
		if (scenario != null) {
			save();
			scenario.release();
		}
		taskExecutor = null;
		gameListener = null;
		scenario = null;
		ctx.release();
		ctx = null;
	}

	/**
	 * Always answers false and loads nothing.
	 */
	@Override
	public boolean loadLevel(String levelName, LevelParameters levelParameters) {
		return false;
	}

	/**
	 * The level gets the requested name, which save later stores in the level setting.
	 */
	private GameLevel readGameLevel(String levelName) throws IOException {
		InputStream is = ctx.getFilesManager().openAssetsInputStream("maps/" + levelName + ".level");
		SpecificGameLevel gameLevel = SpecificGameLevel.readGameLevel(is);
		IOUtil.closeQuietly(is);
		gameLevel.setLevelName(levelName);
		return gameLevel;
	}

	private TiledBackground readTiledBackgroundLevel(String levelName) throws IOException {
		InputStream is = ctx.getFilesManager().openAssetsInputStream("maps/" + levelName + ".tileset");
		TiledBackground background = TiledBackground.readTiledBackground(is);
		IOUtil.closeQuietly(is);
		background.setMapName(levelName);
		return background;
	}

	/**
	 * A finished game leaves no game to continue: save.data keeps only version 0, which load
	 * ignores. A victory moves the "level" setting to the next number as a new game, but only if
	 * that level is in availableLevels. An unfinished game stores new_game=false and its level,
	 * then writes save.data.
	 */
	private void save() {
		synchronized (ctx.getFilesManager().getLock()) {
			if (scenario != null) {
				DataOutputStream dos = null;
				try {
					if (scenario.isFinished()) {
						if (scenario.isVictory()) {
							// currentLevel must be a decimal number, so "4" becomes "5". The
							// preset is written only when "5" is listed, so after the last level
							// the settings keep their values.
							String nextLevel = String.valueOf(Integer.valueOf(currentLevel) + 1);
							if (availableLevels.contains(nextLevel)) {
								ctx.getFilesManager().saveSetting("new_game", "true");
								ctx.getFilesManager().saveSetting("level", nextLevel);
							}
						}
						// A finished game writes only the version byte 0 and returns; the finally
						// block still closes the stream.
						dos = new DataOutputStream(ctx.getFilesManager().openOutputStream("save.data"));
						dos.writeByte(0);
						return;
					}

					ctx.getFilesManager().saveSetting("new_game", "false");
					ctx.getFilesManager().saveSetting("level", scenario.getGameLevel().getLevelName());

					// Layout that load reads back field by field: version byte, one int per
					// SpecificGameResource in enum order, entity count and entities, wave number,
					// statistics, screen offset, executor speed. Changing the order breaks reading
					// files already written.
					dos = new DataOutputStream(ctx.getFilesManager().openOutputStream("save.data"));
					// save format version
					dos.writeByte(SpecificGS.SAVE_FILE_VERSION);

					for (SpecificGameResource res: SpecificGameResource.values()) {
						dos.writeInt(scenario.getGameResources().getResource(res));
					}
					ArrayList<Entity> entities = scenario.getEntityManager().getAllEntities();
					dos.writeInt(entities.size());
					// Each entity is an id byte, x and y ints, a byte count of factors, then a
					// factor id byte and an int value for each factor.
					for (Entity e : entities) {
						dos.writeByte(e.getId());
						dos.writeInt(e.getPosition().getX());
						dos.writeInt(e.getPosition().getY());

						HashMap<FactorType, Integer> factors = e.getFactors();
						dos.writeByte(factors.size());
						// HashMap order is not fixed, but load puts the pairs back into a map, so
						// the order does not matter.
						for (Map.Entry<FactorType, Integer> factorEntry: factors.entrySet()) {
							dos.writeByte(factorEntry.getKey().getId());
							dos.writeInt(factorEntry.getValue());
						}
					}
					// The seven statistics ints go in the order build, killed, lost, repaired,
					// score, sold, upgraded, followed by time as a long; load reads them in the
					// same order.
					dos.writeInt(scenario.getGameLevel().getCurrentWaveNumber());
					dos.writeInt(scenario.getGameStats().getBuild());
					dos.writeInt(scenario.getGameStats().getKilled());
					dos.writeInt(scenario.getGameStats().getLost());
					dos.writeInt(scenario.getGameStats().getRepaired());
					dos.writeInt(scenario.getGameStats().getScore());
					dos.writeInt(scenario.getGameStats().getSold());
					dos.writeInt(scenario.getGameStats().getUpgraded());
					dos.writeLong(scenario.getGameStats().getTime());

					// The offset is saved in whole tiles; integer division drops any part of a
					// tile, so an offset of two and a half tiles is stored as 2.
					dos.writeInt(scenario.getTiledBackground().getOffset().getX() / GS.TILE_SIZE);
					dos.writeInt(scenario.getTiledBackground().getOffset().getY() / GS.TILE_SIZE);
					// Only version 7 or later has this field read back.
					dos.writeDouble(ctx.getTaskExecutor().getSpeed());

				} catch (IOException e) {
					L.error(this, "Saving error", e);
					gameListener.getAnalytics().trackError(GameControllerImpl.class.getName(), "save: " + e.getLocalizedMessage());
				} finally {
					IOUtil.closeQuietly(dos);
				}
			}
		}
	}

	/**
	 * Restores save.data under the same lock as save; a missing file gives a null stream and
	 * nothing is loaded.
	 */
	private void load() {
		synchronized (ctx.getFilesManager().getLock()) {
			InputStream is = ctx.getFilesManager().openInputStream("save.data");
			if (is != null) {
				DataInputStream dis = null;
				try {
					dis = new DataInputStream(is);
					byte version = dis.readByte();
					// Versions below 5, including the 0 written for a finished game, restore
					// nothing. Version 5 stops after the statistics, 6 adds the screen position
					// and 7 or later also restores the executor speed.
					if (version >= 5) {
						for (SpecificGameResource res: SpecificGameResource.values()) {
							scenario.getGameResources().setResource(res, dis.readInt());
						}
						int entityCount = dis.readInt();
						for (int i = 0; i < entityCount; i++) {
							byte id = dis.readByte();
							V2d pos = new V2d(dis.readInt(), dis.readInt());
							// readByte is signed and matches the single byte count written by
							// save.
							int factorsCount = dis.readByte();
							HashMap<FactorType, Integer> factors = new HashMap<FactorType, Integer>(factorsCount);
							for (int s = 0; s < factorsCount; s++) {
								byte factorId = dis.readByte();
								int value = dis.readInt();
								factors.put(FactorType.getFactor(factorId), value);
							}
							scenario.getEntityManager().createEntity(id, pos, factors, false);
						}
						scenario.getGameLevel().setCurrentWaveNumber(dis.readInt());
						int build = dis.readInt();
						int killed = dis.readInt();
						int lost = dis.readInt();
						int repaired = dis.readInt();
						int score = dis.readInt();
						int sold = dis.readInt();
						int upgraded = dis.readInt();
						long time = dis.readLong();
						scenario.getGameStats().updateAll(build, killed, lost, repaired, score, sold, upgraded, time);
						if (version > 5) {
							// These are the tile offsets written by save, passed on unchanged.
							V2d screenPosition = new V2d(dis.readInt(), dis.readInt());
							scenario.getGameLevel().setScreenPosition(screenPosition);
						}
						if (version >= 7) {
							double executorSpeed = dis.readDouble();
							ctx.getTaskExecutor().setSpeed(executorSpeed);
						}
					}
				} catch (IOException e) {
					L.error(this, "Loading error", e);
					gameListener.getAnalytics().trackError(GameControllerImpl.class.getName(), "load: " + e.getLocalizedMessage());
				} finally {
					IOUtil.closeQuietly(is);
				}
			}
		}
	}

	/**
	 * Returns one LevelVO per .tileset file in maps, in numeric order, with its name, a flag that
	 * is true when previousLevel is null or contains the name, and an unlock flag that is true
	 * when its number is at most passedLevel + 1; with passedLevel 2, levels 1 to 3 are unlocked
	 * and 4 is not.
	 */
	public static List<LevelVO> getLevels(FilesManager filesManager, ArrayList<String> previousLevel) {
		int passedLevel = getPassedLevel(filesManager);

		String[] maps = filesManager.dirList("maps");
		Arrays.sort(maps, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				// Only the number before the first dot is compared, so "10.tileset" sorts after
				// "9.level" rather than after "1".
				o1 = o1.substring(0, o1.indexOf('.'));
				o2 = o2.substring(0, o2.indexOf('.'));
				return Integer.valueOf(o1) - Integer.valueOf(o2);
			}
		});

		// Half the entries is one per level when each level has a .level and a .tileset file.
		List<LevelVO> levels = new ArrayList<LevelVO>(maps.length / 2);
		for (int i = 0; i < maps.length; i++) {
			if (!maps[i].endsWith(".tileset")) {
				continue;
			}
			// A name whose prefix is not a number is skipped by the empty catch.
			try {
				String splitedLevel = maps[i].split(".tileset")[0];
				levels.add(new LevelVO(splitedLevel,
						previousLevel != null ? previousLevel.contains(splitedLevel) : true,
								Integer.valueOf(splitedLevel) > passedLevel + 1 ? false: true));
			} catch (NumberFormatException e) {	}
		}

		return levels;
	}

	/**
	 * A setting that cannot be read or parsed yields 0, which unlocks only level 1.
	 */
	private static int getPassedLevel(FilesManager filesManager) {
		int passedLevel = 0;
		try {
			passedLevel = Integer.parseInt(filesManager.readSetting("passedLevel", "0"));
		} catch (Exception e) { }
		return passedLevel;
	}

	/**
	 * Restarts the same level as a new game with the stored parameters; save.data is neither
	 * written nor loaded.
	 */
	@Override
	public void reloadCurrentLevel() {
		releaseScenario();
		start(true, "", currentLevel, levelParameters);
	}

	/**
	 * Releases without saving; the next start creates a new executor.
	 */
	private void releaseScenario() {
		taskExecutor.release();
		scenario.release();
		scenario = null;
	}

	/**
	 * currentLevel "2" moves on to "3" when it is listed; otherwise, or when start throws
	 * anything, onEndGame ends the game.
	 */
	@Override
	public void loadNextLevel() {
		releaseScenario();

		String nextLevel = String.valueOf(Integer.valueOf(currentLevel) + 1);

		if (availableLevels.contains(nextLevel)) {
			try {
				start(true, "", nextLevel, levelParameters);
			} catch (Throwable e) {
				gameListener.onEndGame();
			}
		} else {
			gameListener.onEndGame();
		}
	}

	/**
	 * passedLevel only grows: with passedLevel 3, finishing level 2 changes nothing, while
	 * finishing level 4 stores "4" and asks the listener for a backup.
	 */
	@Override
	public void levelFinished() {
		int passedLevel = getPassedLevel(ctx.getFilesManager());
		if (Integer.valueOf(currentLevel) > passedLevel) {
			ctx.getFilesManager().saveSetting("passedLevel", currentLevel);
			gameListener.doBackup();
		}
	}

	@Override
	public String getCurrentLevelName() {
		return currentLevel;
	}



}
