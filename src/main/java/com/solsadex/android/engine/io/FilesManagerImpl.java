/*
 * Implements FilesManager on Android: files live under the app's internal files directory, with
 * assets as a fallback for reads. Settings are kept as a Properties set in "settings.dat", loaded
 * lazily and cached per instance. Reads and writes are serialized on one static lock that all
 * instances share. The constructor moves every plain file from an app-named folder on external
 * storage into internal storage and then deletes that folder; copyToExternal copies internal files
 * back out without removing them. removeUnusedFiles deletes unlisted image, list, tileset and
 * factors files.
 */
package com.solsadex.android.engine.io;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

public class FilesManagerImpl implements FilesManager {

    private Context context;

    /**
     * Filled on first access and never reloaded, so saves made through another instance after that
     * are not seen by this one.
     */
    private Properties settings;

    /**
     * Static, so every instance and every caller of getLock synchronizes on the same object.
     */
    public static Object lock = new Object();

    public FilesManagerImpl(Context context) {
        this.context = context;
        // Building an instance therefore does external-storage I/O before any other call.
        initExternal();
    }

    @Override
    public String[] dirList(String dir) {
        try {
            // On an IOException the error is logged and an empty array is returned.
            return context.getAssets().list(dir);
        } catch (IOException e) {
            L.error(this, "Error during dirList " + dir, e);
        }
        return new String[0];
    }

    @Override
    public InputStream openInputStream(String fileName) {
        try {
            // Paths are relative to the internal files directory; a missing file logs and returns
            // null, so callers must check, as loadSettings does.
            return new FileInputStream(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName);
        } catch (IOException e) {
            L.error(this, "Error during openInputSream " + fileName, e);
        }
        return null;
    }

    @Override
    public InputStream openAssetsInputStream(String fileName) {
        try {
            // A file in internal storage takes precedence over an asset of the same name.
            File f = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName);
            if (f.exists()) {
                return new FileInputStream(f);
            }
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            L.error(this, "Error during openInputSream " + fileName, e);
        }
        return null;
    }

    /**
     * Later calls that need the context (opening files, listing dirs) cannot work after this,
     * while settings already cached can still be read.
     */
    public void release() {
        context = null;
    }


    @Override
    public OutputStream openOutputStream(String fileName) {
        try {
            File f = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName);
            // Missing parent directories are created; a plain file in the parent's place is
            // deleted and replaced by a directory.
            File parent = f.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            } else {
                if (!parent.isDirectory()) {
                    parent.delete();
                    parent.mkdirs();
                }
            }
            L.d(this, "openOutputStream" + f.getAbsolutePath());
            return new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            L.error(this, "Error during openOutputStream " + fileName, e);
        }
        return null;
    }


    @Override
    public void saveSetting(String name, String value) {
        synchronized (lock) {
            OutputStream os = null;
            try {
                // Loading first merges the new value into the existing keys, since store rewrites
                // the whole file.
                loadSettings();
                settings.setProperty(name, value);
                os = openOutputStream("settings.dat");
                settings.store(os, "");
            } catch (Exception e) {
                L.error(this, "Error during saving setting", e);
            } finally {
                IOUtil.closeQuietly(os);
            }
        }
    }

    @Override
    public String readSetting(String name, String defaultValue) {
        synchronized (lock) {
            try {
                loadSettings();
                // An absent key returns the caller's default even though getProperty would give
                // null.
                if (!settings.containsKey(name)) {
                    return defaultValue;
                }
                return settings.getProperty(name);
            } catch (Exception e) {
                L.error(this, "Error during loading setting, returning default value.", e);
            }
            return defaultValue;
        }
    }

    private void loadSettings() throws IOException {
        synchronized (lock) {
            if (settings == null) {
                settings = new Properties();
                // A missing settings file yields a null stream, leaving an empty Properties set.
                InputStream is = openInputStream("settings.dat");
                if (is != null) {
                    settings.load(is);
                }
                IOUtil.closeQuietly(is);
            }
        }
    }

    private OutputStream getExternalOutputStream(String fileName, File externalFolder) throws FileNotFoundException {
        File f = new File(externalFolder.getAbsolutePath() + "/" + fileName);
        f.getParentFile().mkdirs();
        return new FileOutputStream(f);
    }

    private void initExternal() {
        try {
            L.d(this, "copy from External");
            String state = Environment.getExternalStorageState();
            // Build.VERSION.SDK is parsed as an integer; the copy runs only above API level 3 and
            // with media mounted.
            if (Integer.valueOf(Build.VERSION.SDK).intValue() > 3 && Environment.MEDIA_MOUNTED.equals(state)) { // we can read and write the media
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/" + FilesManagerHelper.getAppName(context));
                if (dir.exists()) {
                    String[] externalFiles = dir.list();
                    // Each plain file is copied into internal storage under the same name,
                    // overwriting any existing one, and then deleted from the card; subdirectories
                    // are skipped here but removed with the folder below.
                    for (String file : externalFiles) {
                        File externalFile = new File(dir.getAbsolutePath() + "/" + file);
                        if (!externalFile.isDirectory()) {

                            L.d(this, "copy file " + file);
                            // copy file to internal
                            File sdFile = new File(dir.getAbsolutePath() + "/" + file);
                            FileInputStream fis = new FileInputStream(sdFile);
                            OutputStream os = this.openOutputStream(file);

                            // Bytes are copied in 1024-byte chunks until read returns -1.
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = fis.read(buf)) > 0) {
                                os.write(buf, 0, len);
                            }
                            fis.close();
                            os.close();
                            sdFile.delete();

                        } else {
                            L.d(this, "skip directory " + file);
                        }
                    }

                    deleteRecursive(dir);
                }
            } else {
                L.d(this, "not writebale");
            }

        } catch (Exception e) {
            e.printStackTrace();
            L.error(this, "exception", e);
        }
    }

    /**
     * Copies every plain internal file into the app-named external folder, creating it if needed;
     * the internal copies are kept.
     */
    public void copyToExternal() {
        try {
            L.d(this, "copy to External");
            String state = Environment.getExternalStorageState();
            if (Integer.valueOf(Build.VERSION.SDK).intValue() > 3) {

                if (Environment.MEDIA_MOUNTED.equals(state)) { // we can read and write the media
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + "/" + FilesManagerHelper.getAppName(context));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    if (dir.exists()) {
                        String[] internalFiles = context.fileList();
                        for (String file : internalFiles) {
                            File internalFile = context.getFileStreamPath(file);
                            if (!internalFile.isDirectory()) {

                                L.d(this, "copy file " + file);
                                // copy file to external
                                DataInputStream fis = new DataInputStream(context.openFileInput(file));

                                OutputStream os = getExternalOutputStream(file, dir);

                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = fis.read(buf)) > 0) {
                                    os.write(buf, 0, len);
                                }
                                fis.close();
                                os.close();

                            } else {
                                L.d(this, "skip directory " + file);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            L.error(this, "exception", e);
        }
    }

    @Override
    public Object getLock() {
        return lock;
    }

    /**
     * Throws if the path is missing; children are deleted depth-first, and because of the
     * short-circuiting && the first failure stops later children and the directory itself from
     * being attempted.
     */
    public static boolean deleteRecursive(File fileOrDirectory) throws FileNotFoundException {
        if (!fileOrDirectory.exists()) {
            throw new FileNotFoundException(fileOrDirectory.getAbsolutePath());
        }
        boolean success = true;
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                success = success && deleteRecursive(child);
            }
        }
        return success && fileOrDirectory.delete();
    }

    /**
     * Starts the walk at the internal files directory with an empty path prefix.
     */
    public void removeUnusedFiles(ArrayList<String> usedFiles) {
        removeUnusedFiles(usedFiles, context.getApplicationContext().getFilesDir(), "");
    }

    public void removeUnusedFiles(ArrayList<String> usedFiles, File dir, String pre) {
        File[] list = dir.listFiles();
        for (File f : list) {
            if (f.isFile()) {
                // The name is relative to the files directory, for example "maps/a.png" for a.png
                // inside maps, and is matched against usedFiles in that form.
                String name = pre + f.getName();
                if (!usedFiles.contains(name)) {
                    // Only these four extensions are removed; "promo.list" is kept only at the top
                    // level, since a nested one carries a prefix.
                    if (name.endsWith(".png") || name.endsWith(".list")|| name.endsWith(".tileset") || name.endsWith(".factors")) {
                        if (!name.equals("promo.list")) {
                            f.delete();
                            L.d(this, "remove unused file " + f.getAbsolutePath());
                        }
                    }
                }
            } else {
                if (f.isDirectory()) {
                    removeUnusedFiles(usedFiles, f, pre + f.getName() + "/");
                }
            }
        }
    }
}
