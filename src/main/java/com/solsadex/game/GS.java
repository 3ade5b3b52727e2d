/*
 * Global values for the game: preference and file keys, asset paths, tile size, timings, and a few
 * mutable flags. The static block sets DEBUG by reflection from com.solsadex.game.SpecificGS, so
 * GS has no compile-time dependency on that class, and the debug setting follows whichever variant
 * of it is on the classpath.
 */
package com.solsadex.game;

import com.solsadex.game.util.L;

import java.lang.reflect.Field;

public final class GS {

    public static final String FONT_PATH = "fonts/default.ttf";

    public static final String LEVEL_PROPERTY = "level";
    public static final String AUTO_SAVE_PROPERTY = "auto_save";
    public static final String NEW_GAME_PROPERTY = "new_game";

    public static final String AVAILABLE_MAPS = "AVAILABLE_MAPS";
    public static final String LAST_UNLOCKED_MAP = "last_unlocked_map";
    public static final String PLAYER_RECOMMENDATION = "player_recommendation";
    public static final String CONSUMED_INAPP_ITEMS = "consumed_inapp_items";
    public static final String PURCHASABLE_ITEMS = "purchasable_items";
    public static final String BUY_ITEM = "buy_item";
    public static final String SHOW_ADS = "SHOW_ADS";
    public static final String FB_SHARED = "FB_SHARED";
    public static final String RULES_ACCEPTED = "rules_accepted";
    public static final String PROMOCODE = "promocode";
    public static final String REFERRAL_FILE = "refferal";
    public static final String SAVE_SLOT = "save_slot";
    public static final String LAST_FULLSCREEN_PROVIDER = "last_fullscreen_provider";
    public static final String GAME_TYPE = "game_type";
    public static final String MIN_VERSION = "min_version";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String SERVER_ADDRESS = "server_address";

    public static final int CLICK_VIBRATE = 20;
    public static final int TILE_SIZE = 32;
    public static final String UNITS_FACTORS_FILE = "units.factors";
    public static final String UNITS_LIST_FILE = "units.list";
    public static final boolean SHOW_DEBUG_MESSAGES = false;

    public static final boolean TEST_MAP = false;
    /**
     * Unlike the finals around them, SHOW_FPS, DEBUG, DEATH_TIME and EDITOR are plain statics that
     * any code can change at run time.
     */
    public static boolean SHOW_FPS = false;
    public static boolean DEBUG = false;
    public static int DEATH_TIME = 3000;

    public static final long MEDAL_SHOT_TIME = 5000L;

    public static final int NOTIFICATION_SHORT_TIME = 0;
    public static final int NOTIFICATION_LONG_TIME = 1;
    public static boolean EDITOR = false;

    static {
        String className = "com.solsadex.game.SpecificGS";
        try {
            Field field = Class.forName(className).getDeclaredField("DEBUG");
            // getBoolean(null) reads a static field. If the class or the field is absent, or the
            // field is not a static boolean, the exception is swallowed and DEBUG stays false.
            DEBUG = field.getBoolean(null);
        } catch (Exception e) {

        }
        // Logged once, when GS is first loaded.
        L.error(GS.class, "DEBUG = " + DEBUG);
    }
}
