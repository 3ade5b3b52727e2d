// Stand-in for the Mobile Ads SDK before version 20: see AdListener.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
