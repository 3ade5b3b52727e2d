/*
 * Holds app-wide flags and constants. DEBUG is the only non-final field, and the promotional-code
 * constant is GetMapsActivity's fallback accepted code.
 */
package com.belteza.medievalempires;

public class ReleaseGS {
	public static boolean DEBUG;
	public static final boolean SHOW_KOREAN_SPLASH_SCREEN = false;
	public static final long SPLASH_SCREEN_TIME = 4000;
    public static final boolean SHOW_PROMO_SCREEN = true;
	public static final boolean MARKET_WITH_RESTRICTIONS = false;
	public static final String PROMOTIONAL_CODE_MAP_PACK_APPTURBO = "appoftheday";

}
