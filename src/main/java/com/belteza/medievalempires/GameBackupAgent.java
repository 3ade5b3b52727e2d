/*
 * Backs up and restores settings.dat and save.data through one FileBackupHelper registered under
 * user_preferences, holding FilesManagerImpl.lock for both the backup and the restore.
 */
package com.belteza.medievalempires;

import android.annotation.SuppressLint;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;

import com.solsadex.android.engine.io.FilesManagerImpl;

import java.io.IOException;

@SuppressLint("NewApi")
public class GameBackupAgent extends BackupAgentHelper {

	@Override
	public void onCreate() {
		addHelper("user_preferences", new FileBackupHelper(this, "settings.dat", "save.data"));
	}
	

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {

		// Holding the lock keeps the copy from overlapping other code synchronized on
		// FilesManagerImpl.lock.
		synchronized(FilesManagerImpl.lock) {
			super.onBackup(oldState, data, newState);
		}
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {
		synchronized(FilesManagerImpl.lock) {

			super.onRestore(data, appVersionCode, newState);
		}
	}
}
