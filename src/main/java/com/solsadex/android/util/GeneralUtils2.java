/*
 * Static package-manager queries: whether a named package appears in the installed list, and
 * whether this app's recorded installer is one of two fixed package names.
 */
package com.solsadex.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * General android utils, such as for hardcoded packages.
 * 
 */
public class GeneralUtils2 {
    @SuppressLint("InlinedApi")
    public static boolean isGooglePlayInstalled(Context activityContext) {
        // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data, so
        // those count as a match as well.
        for (PackageInfo pi : activityContext.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)) {
            if (pi.packageName.equals("com.android.vending")) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static boolean isInstalledFromGooglePlay(Context activityContext) {
        try {
            String installer = activityContext.getPackageManager().getInstallerPackageName(activityContext.getPackageName());
            // The package manager returns null when no installer is recorded, for example for an
            // app installed over adb.
            if (installer == null) {
                return false;
            }
            return installer.equals("com.android.vending") || installer.equals("com.google.android.feedback");
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("InlinedApi")
    public static boolean hasInstalled(Context activityContext, String pname) {
        boolean result = false;
        // The same scan as isGooglePlayInstalled, but for any package name. It stops at the first
        // match and returns false if nothing matches.
        for (PackageInfo pi : activityContext.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)) {
            if (pi.packageName.equals(pname)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
