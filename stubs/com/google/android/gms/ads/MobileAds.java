// Stand-in for the Mobile Ads SDK before version 20: see AdListener.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String appId) {
	}
}
