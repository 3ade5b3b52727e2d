/*
 * Lists every texture pack the game uses as an enum constant. Each constant has an asset name and
 * a V2d size, plus mutable fields for pixel width and height, an int of private data, a last-use
 * time and a load state. Enum constants are single shared instances, so this mutable state is
 * shared by all code that uses the same constant.
 */
package com.solsadex.game;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;

public enum SpecificPack implements Pack {

	/**
	 * The second argument is the pack's V2d size. Shared constants such as V2d.V64 are used where
	 * possible, and the one-argument V2d constructor appears for CATAPULT, GOLD_MINE and the
	 * galleons.
	 */
	POINTS("points", new V2d(4, 4)),
	BUILDING_BUTTONS("building_buttons", new V2d(81, 81)),
	BUILDING_BUTTONS_DISABLED("building_buttons_disabled", new V2d(81, 81)),
	UI_CONTROLLS("ui_controlls", V2d.V64),
	FLAMES("flames", V2d.V64),
	
	TOWERS("towers", new V2d(64, 128)),
	MISSILES("missiles", new V2d(16, 16)),
	ARROW("arrow", new V2d(32, 32)),
	UI_ICONS("ui_icons", V2d.V32),
	CLOCK("clock", V2d.V64),
	TOWNHALLS("townhalls", V2d.V128),
	
	ORC1("orc1", V2d.V64),
	ORC2("orc2", V2d.V64),
	ORC3("orc3", V2d.V85),
	SWORD_SKEL1("sword_skel1", V2d.V64),
	SWORD_SKEL2("sword_skel2", V2d.V64),
	BOW_SKEL1("bow_skel1", V2d.V64),
	BOW_SKEL2("bow_skel2", V2d.V64),
	BOW_SKEL3("bow_skel3", V2d.V64),
	GREY_TROLL1("grey_troll1", V2d.V64),
	GREY_TROLL2("grey_troll2", V2d.V64),
	GREY_TROLL3("grey_troll3", V2d.V64),
	LAVA_TROLL1("lava_troll1", V2d.V64),
	LAVA_TROLL2("lava_troll2", V2d.V64),
	LAVA_TROLL3("lava_troll3", V2d.V64),
	DRAGON1("dragon1", V2d.V85),
	DRAGON2("dragon2", V2d.V85),
	BLUE_KNIGHT1("blue_knight1", V2d.V64),
	BLUE_KNIGHT2("blue_knight2", V2d.V64),
	BLUE_KNIGHT3("blue_knight3", V2d.V85),
	BLACK_KNIGHT1("black_knight1", V2d.V64),
	BLACK_KNIGHT2("black_knight2", V2d.V64),
	BLACK_KNIGHT3("black_knight3", V2d.V85),
	
	BOW_STAN1("bow_stan1", V2d.V64),
	BOW_STAN2("bow_stan2", V2d.V64),
	BOW_STAN3("bow_stan3", V2d.V64),
	AXE_STAN1("axe_stan1", V2d.V64),
	AXE_STAN2("axe_stan2", V2d.V64),
	AXE_STAN3("axe_stan3", V2d.V85),
	SWORD_STAN1("sword_stan1", V2d.V64),
	SWORD_STAN2("sword_stan2", V2d.V64),
	SWORD_STAN3("sword_stan3", V2d.V85),
	BLUE_ARCHER1("blue_archer1", V2d.V64),
	BLUE_ARCHER2("blue_archer2", V2d.V64),
	BLUE_ARCHER3("blue_archer3", V2d.V85),
	HUNTER1("hunter1", V2d.V64),
	HUNTER2("hunter2", V2d.V64),
	HUNTER3("hunter3", V2d.V85),
	KING1("king1", V2d.V64),
	KING2("king2", V2d.V64),
	KING3("king3", V2d.V85),
	DARK_DWARF1("dark_dwarf1", V2d.V64),
	DARK_DWARF2("dark_dwarf2", V2d.V64),
	DARK_DWARF3("dark_dwarf3", V2d.V85),
	DARK_DWARF4("dark_dwarf4", V2d.V85),
	
	CASTLES("castles", new V2d(192, 192)),
	
	VICTORY("victory", V2d.V256),
	DEFEATED("defeated", V2d.V256),
	SHIP("ship", V2d.V256),
	
	GREEN_SWORDMAN1("green_swordman1", V2d.V64),
	GREEN_SWORDMAN2("green_swordman2", V2d.V64),
	WORKMAN1("workman1", V2d.V64),
	BUILDING_ANIMATION("building_animation", V2d.V64),
	
	WHITE_MAGE1("white_mage1", V2d.V64),
	WHITE_MAGE2("white_mage2", V2d.V64),
	WHITE_MAGE3("white_mage3", V2d.V85),
	WHITE_MAGE4("white_mage4", V2d.V64),
	BLACK_MAGE1("black_mage1", V2d.V64),
	BLACK_MAGE2("black_mage2", V2d.V64),
	BLACK_MAGE3("black_mage3", V2d.V85),
	BLACK_MAGE4("black_mage4", V2d.V64),
	
	CATAPULT("catapult", new V2d(102)),
	FARMS("farms", V2d.V128),
	
	ENEMY_FARMS("enemy_farms", V2d.V128),
	ENEMY_TOWERS("enemy_towers", new V2d(64, 128)),
	ENEMY_WORKMAN1("enemy_workman1", V2d.V64),
	ENEMY_TOWNHALLS("enemy_townhalls", V2d.V128),

	GOLD_MINE("gold_mine", new V2d(96)),
	
	AXE_VLAD1("axe_vlad1", V2d.V64),
	AXE_VLAD2("axe_vlad2", V2d.V64),
	AXE_VLAD3("axe_vlad3", V2d.V85),
	AXE_VLAD4("axe_vlad4", V2d.V85),

	TUTORIAL("tutorial", V2d.V64),
	WHITE_GALEON1("white_galeon1", new V2d(170)),
	BLACK_GALEON1("black_galeon1", new V2d(170)),

	SHIPYARD("shipyard", V2d.V128),
	
	UI_CONTROLLS_SMALL("ui_controlls_small", new V2d(48, 48)),
	UI_ZOOM("ui_zoom", V2d.V64),
	UI_ZOOM_SMALL("ui_zoom_small", new V2d(48, 48));

	private String name;
	private V2d size;
	/**
	 * An int that this enum only stores and returns; its meaning belongs to the callers of
	 * setPrivateData. It starts at 0.
	 */
	private int privateData = 0;
	/**
	 * Width and height stay 0 until a caller sets them; they are separate from the declared size.
	 */
	private int width;
	private int height;
	/**
	 * A value of -1 means no use time has been recorded yet.
	 */
	private long lastUseTime = -1;
	/**
	 * Every pack starts as UNLOADED, and only the setLoaded methods change it.
	 */
	private TextureState loaded = TextureState.UNLOADED;
	/**
	 * Nothing in this enum assigns this field, so isNearestRendering returns false for every
	 * constant.
	 */
	private boolean nearestRendering = false;

	/**
	 * Enum constructors run once per constant when the class is initialised, so name and size are
	 * fixed from then on.
	 */
	SpecificPack(String name, V2d size) {
		this.name = name;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public V2d getSize() {
		return size;
	}

	public void setPrivateData(int privateData) {
		this.privateData = privateData;
	}

	public int getPrivateData() {
		return privateData;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public long getLastUseTime() {
		return lastUseTime;
	}

	/**
	 * Leaves out height, the load state and the rendering flag.
	 */
	public String toString() {
		return "Pack(" + name + ", " + size + ", " + privateData + ", " + width + ", " + lastUseTime + ")";
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public TextureState isLoaded() {
		return loaded;
	}

	/**
	 * Shorthand for setLoaded(TextureState.LOADED).
	 */
	public void setLoaded() {
		this.loaded = TextureState.LOADED;
	}

	@Override
	public void setLoaded(TextureState loaded) {
		this.loaded = loaded;
	}

	@Override
	public boolean isNearestRendering() {
		return nearestRendering;
	}

	@Override
	public float[] getColorMatrix() {
		return null;
	}

}
