package com.solsadex.android.engine.io;

import android.content.Context;

public class FilesManagerHelper {

    /** The folder under external storage that the app's files are exported to and imported from. */
    public static String getAppName(Context context) {
        return context.getPackageName();
    }
}
