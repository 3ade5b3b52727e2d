/*
 * Gathers game-wide settings: feature and debug switches, timings, bonus amounts, file names and
 * suffixes, and String keys. Almost every field is static final with a primitive or String value,
 * so the compiler copies the value into each caller, and changing one means recompiling the code
 * that uses it. SHOW_OBSTACLES is the one field without final.
 */
package com.solsadex.game;

public class SpecificGS
{
    public final static int SAVE_FILE_VERSION = 8;

    /**
     * As final compile-time constants, these false switches fix at build time any branch they
     * guard.
     */
    public final static boolean UNLOCK_MAPS = false;
    public final static boolean AUTO_PASSING_LEVELS = false;


    public final static long CLICK_DISPLAY_TIME = 1000;
    /**
     * Like most upper-case String constants here, the value equals the constant's own name.
     * PASSED_LEVEL, SAVE_FILE and the directory and suffix constants are the exceptions.
     */
    public final static String TUTORIAL_CHOOSE_BUILDING = "TUTORIAL_CHOOSE_BUILDING";
    public final static String TUTORIAL_OPEN_BUILD = "TUTORIAL_OPEN_BUILD";

    public final static int SHOOT_FREQUENCY = 1300;
    public final static int LIFE_REGENRATE_TIME = 3;
    public final static String TUTORIAL_GO_TO_GOLDMINE = "TUTORIAL_GO_TO_GOLDMINE";
    public final static long TUTORIAL_DELAY = 8000;
    public final static String TUTORIAL_CREATED_SECOND_MY_UNIT2 = "TUTORIAL_CREATED_SECOND_MY_UNIT2";


    public final static String TUTORIAL_CREATED_SECOND_MY_UNIT =
            "TUTORIAL_CREATED_SECOND_MY_UNIT";
    public final static String NOT_ENOUGH_GOLD = "NOT_ENOUGH_GOLD";
    public final static String WAIT_FOR_SOLDIER_TRAINING = "WAIT_FOR_SOLDIER_TRAINING";
    public final static String OUR_UNITS_APPEARED = "OUR_UNITS_APPEARED";


    public final static String KILLED_BONUS_MSG = "KILLED_BONUS_MSG";
    public final static String MY_UNIT_KILLED_BONUS_MSG = "MY_UNIT_KILLED_BONUS_MSG";

    public final static int KILLED_BONUS_COUNT = 10;
    public final static int KILLED_BONUS_DAMAGE = 1;
    public final static int MY_UNIT_KILLED_BONUS_DAMAGE = 1;
    /**
     * Negative, while the other bonus amounts here are positive.
     */
    public final static int MY_UNIT_KILLED_BONUS_FREQUENCY = -100;

    public final static String DOUBLE_KILL_BONUS_MSG = "DOUBLE_KILL_BONUS_MSG";
    public final static String TUTORIAL_UPGRADE_TOWER = "TUTORIAL_UPGRADE_TOWER";
    public final static String TUTORIAL_TRAIN_UNIT = "TUTORIAL_TRAIN_UNIT";
    public final static String TUTORIAL_SCROLL_MAP = "TUTORIAL_SCROLL_MAP";

    public final static int DOUBLE_KILL_BONUS_GOLD = 3;
    public final static long DOUBLE_KILL_BONUS_TIME = 800;
    public final static int NOTIFICATION_LONG_TIME = 1;
    public final static String TUTORIAL_REPAIR_BUILDING = "TUTORIAL_REPAIR_BUILDING";
    public final static String TUTORIAL_FINISH_BUILDING = "TUTORIAL_FINISH_BUILDING";


    public final static String MAP_DIRECTORY = "maps";
    public final static String MAP_SUFFIX = ".tileset";

    public final static int CLOCK_LENGTH = 8;
    public final static int TRAIN_SOLDIER_RADIUS = 5;
    public final static String LEVEL_SUFFIX = ".level";
    public final static String PASSED_LEVEL = "passedLevel";
    public final static String SAVE_FILE = "save.data";

    public final static boolean SHOW_PATHS = false;
    public final static long FIND_PATH_DELAY = 400;

    /**
     * Not final, so it can be changed while the game runs, and readers see its current value
     * rather than a copy made at compile time.
     */
    public static boolean SHOW_OBSTACLES = false;

    public final static boolean DEBUG = false;

    public final static int MAX_WORKMAN = 7;
    public final static String MAX_WORKMAN_COUNT = "MAX_WORKMAN_COUNT";
    /**
     * Values of type double, such as this one, CURRENT_ENEMY_MAX_DISTANCE and GAME_SPEED2, need an
     * explicit cast wherever an int result is wanted.
     */
    public final static double GOLD_SELL_REPAIR_RATIO = 0.7;
    public final static double CURRENT_ENEMY_MAX_DISTANCE = 9;
    public final static int NO_TOWER_LOST_BONUS_DAMAGE = 1;
    public final static int NO_TOWER_LOST_BONUS_WAVES_TO_END = 6;
    public final static int MAX_SEARCH_PATH = 80;
    public final static String CASTLE_UPGRADE = "CASTLE_UPGRADE";
    public static final String BARRACKS_UPGRADE = "BARRACKS_UPGRADE";
    public final static String NO_TOWER_LOST_BONUS_MSG = "NO_TOWER_LOST_BONUS_MSG";

    public final static double GAME_SPEED2 = 0.5;
}
