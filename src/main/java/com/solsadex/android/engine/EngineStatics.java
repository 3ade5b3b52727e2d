/*
 * Holds shared constants: settings keys with their string defaults, asset directory and file
 * names, and name prefixes that other engine classes combine with runtime values. Several
 * constants are built from others, so changing a base value moves every path derived from it.
 */
package com.solsadex.android.engine;

/**
 * TowerGame 
 * 
 * Common statics for all other engine classes.
 * 
 */
public final class EngineStatics {
	public static final String BACKUP_PREFERENCES_KEY = "user_preferences";
	public static final int TILE_SIZE = 32;
	public static final String SOUND_TYPE = ".mp3";
	public static final String TEXTURES_DIR = "textures";
	/**
	 * Evaluates to "textures/tiles". Engine spells the same path out itself when reading texture
	 * bounds, so both must change together.
	 */
	public static final String TILES_DIR = TEXTURES_DIR + "/" + "tiles";
	/**
	 * hasObjectives in NotificationsManagerImpl looks for field names made of this prefix, the
	 * level name and the suffix. Level "3" matches names starting with "level_3_", while
	 * "level_30_" does not match.
	 */
	public static final String LEVEL_NAME_PREFIX = "level_";
	public static final String LEVEL_NAME_SUFFIX = "_";
	/**
	 * Fields with this prefix become notification texts keyed by the rest of the name, so
	 * "notification_saved" is looked up as "saved".
	 */
	public static final String NOTIFICATION_PREFIX = "notification_";
	public static final String SETTINGS_PREFIX = "settings_";
	public static final String SETTINGS_SUFFIX = ".dat";
	/**
	 * Evaluates to "settings.dat".
	 */
	public static final String SETTINGS_FILE = "settings" + SETTINGS_SUFFIX;
	public static final String SHOW_AND_HIDE_ADS = "show_and_hide_ads";

	public static final String BACKUP_PREFERENCES = "towergame";
	public static final String ADS_ENABLED = "ads_enabled";
	public static final String FONT = "fonts/celtichd.ttf";
	public static final String DEFAULT_JOYSTICK = "false";
	public static final String AVAILABLE_MAP_PACKS = "available_map_packs";
	public static final String PREFERENCES_NAME = "TowerGamePreferences";
	public static final String DEFAULT_SHOW_FPS = "false";
	/**
	 * Defaults are strings because settings are stored and read as strings and then parsed by the
	 * caller. Engine does this with Integer.valueOf and Boolean.valueOf.
	 */
	public static final String DEFAULT_VIBRATE = "true";
	public static final String DEFAULT_MUSIC = "true";
	public static final String DEFAULT_MUSIC_VOLUME = "70";
	public static final String DEFAULT_HOWTO = "true";
	public static final String DEFAULT_SMALL_CHAT_FONT = "false";
	public static final String DEFAULT_SOUNDS = "true";
	public static final String DEFAULT_SOUNDS_VOLUME = "70";
	public static final String DEFAULT_TAP_TO_MOVE = "true";
	public static final String PREFERENCE_LANGUAGE = "language";
	public static final String PREFERENCE_SHOW_FPS = "show_fps";
	public static final String PREFERENCE_VIBRATE = "vibrate";
	public static final String PREFERENCE_MUSIC = "music";
	public static final String PREFERENCE_SOUNDS = "sounds";
	public static final String PREFERENCE_HOWTO = "howto";
	public static final String PREFERENCE_TAP_TO_MOVE = "tap_to_move";
	public static final String PREFERENCE_PROMOTIONAL_CODE = "promotional_code";
	public static final String PREFERENCE_JOYSTICK = "joystick";
	public static final String PREFERENCE_DIFFICULTY = "difficulty";
	public static final String DEFAULT_DIFFICULTY = "1";
	public static final String PREFERENCE_MUSIC_VOLUME = "music_volume";
	public static final String PREFERENCE_SOUNDS_VOLUME = "sound_volume";
	public static final String PREFERENCE_SMALL_CHAT_FONT = "small_chat_font";
	public static final String PREFERENCE_ICON_SIZE = "icon_size";
	/**
	 * This is declared before SOUNDS_DIR, but all three values are compile-time constants. The
	 * qualified forward reference therefore folds to "gamesounds/soundtrack.mp3" rather than
	 * reading null.
	 */
	public static final String SOUNDTRACK = EngineStatics.SOUNDS_DIR + "soundtrack" + SOUND_TYPE;
	public static final String GROUNDS_DIR = TEXTURES_DIR + "/grounds";
	public static final String SOUND_DIR = "gamesounds/";
	public static final String SOUNDS_DIR = SOUND_DIR;
	public static final String LAST_REMOTE_MESSAGE_GAME_ID = "last_remote_message_game_id";
	public static final String LAST_REMOTE_MESSAGE_GAME_VERSION_ID = "last_remote_message_game_version_id";
	public static final String LAST_REMOTE_MESSAGE_GLOBAL_ID = "last_remote_message_global_id";
	public static final String MAX_LOADED_TEXTURES_AREA = "max_loaded_textures_area";
	public static final String MAX_LOADED_BITMAPS_RATIO = "max_loaded_bitmaps_ratio";
	public static final boolean OPENGL_ES_20 = false;
	
	public static final class FileTypes {
		public static final String JPG = "jpg";
		public static final String PNG = "png";
		public static final String TILESET = "tileset";
	}
}
