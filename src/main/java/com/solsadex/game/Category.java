/*
 * Integer indices into texture packs and similar small sets; for example, FactorUpgrade passes
 * them with SpecificPack.UI_ICONS to TextureInfo. Values repeat across groups (several are 0, and
 * RANGE and MAGIC_TOWER are both 11), so a constant only has meaning together with the pack or
 * context it is used in, and two constants from different groups cannot share one switch when
 * their values clash.
 */
package com.solsadex.game;

public interface Category {

	public static final int VICTORY = 1;
	public static final int DEFEATED = 0;
	public static final int ZOOM_IN = 0;
	public static final int ZOOM_OUT = 1;
	public static final int CLICK_BAD_POINT = 5;
	public static final int CLICK_OK_POINT = 4;

	//icons
	public static final int DAMAGE_ICON = 1;
	/**
	 * The _SMALL speed indices (0 and 1) are separate from DOUBLE_SPEED and NORMAL_SPEED (3 and 4)
	 * below, so use the pair that belongs to the pack being drawn.
	 */
	public static final int DOUBLE_SPEED_SMALL = 0;
	public static final int NORMAL_SPEED_SMALL = 1;
	public static final int MAX_LIFE_ICON = 0;
	public static final int UPGRADE_NOT_AVAILABLE = 0;
	public static final int UPGRADE_AVAILABLE = 1;

	public static final int TARGET = 2;
	public static final int FREQUENCY_ICON = 3;
	public static final int RANGE_ICON = 2;

    public static final int SHADOW = 9;

    //Towers
	public static final int ROUND_TOWER = 0;
	public static final int OLD_TOWER = 9;

	public static final int BUTTON = 5;
	public static final int NORMAL_SPEED = 4;
	public static final int DOUBLE_SPEED = 3;
	public static final int CONTINUE = 0;
	public static final int MEDAL = 6;
	public static final int SELECT = 5;

	public static final int MISSILE0 = 0;
	public static final int MISSILE1 = 1;
	public static final int MISSILE2 = 2;
	public static final int MAGIC_MISSLE1 = 3;

    public static final int RANGE = 11;
    public static final int MAGIC_TOWER = 11;
    public static final int REPAIR = 13;
    public static final int SELL = 12;
    public static final int SELECTED_UNIT = 15;
    public static final int SELECT_ALL = 14;

	//Player selection circle
	public static final int SELECTOR_OK = 6;
	public static final int SELECTOR_INVALID = 7;
	public static final int SELECTOR_NO_MONEY = 8;

	//gold
	public static final int GOLD_ICON = 7;
    public static final int MINIMAP = 10;
}
