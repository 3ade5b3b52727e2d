/*
 * Creating an instance tells Android's backup service that app data changed, so that a backup is
 * scheduled; the object keeps no state.
 */
package com.solsadex.android.engine;

import android.annotation.SuppressLint;
import android.app.backup.BackupManager;
import android.content.Context;

@SuppressLint("NewApi")
public class BackupExecutor
{
    public BackupExecutor(final Context context)
    {
        BackupManager backupManager = new BackupManager(context);
        backupManager.dataChanged();
    }
}
