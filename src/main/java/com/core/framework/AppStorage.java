/*
 * Keeps per-install values in the default SharedPreferences and prepares a directory under
 * external storage for cached files. The constructor builds the directory path, makes sure a
 * random device id and an install time exist, and reads the SDK level. The other methods are
 * getters with defaults and setters that commit each value at once. The id is also held in a
 * static field, so after the first lookup every instance in the process returns the same string.
 */
package com.core.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.UUID;

public class AppStorage {
    protected String appDir = "";
    protected int sdkVersion = 0;
    protected SharedPreferences prefs = null;
    protected static String cachedUdid = null;

    /**
     * The path is <external storage>/Android/<package name>. When it can't be created, appDir
     * becomes null, so callers building files from getAppDir must allow for that. Calling getUdid
     * here also writes installTime on the first run.
     */
    public AppStorage(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        File sdcard = Environment.getExternalStorageDirectory();
        this.appDir = sdcard.getPath() + File.separator + "Android" + File.separator +
                context.getPackageName();
        try {
            boolean success = createAppDir();
            if (! success)
                this.appDir = null;
            getUdid();
            // Build.VERSION.SDK is the API level as a string; any exception in this block leaves
            // sdkVersion at 0.
            this.sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {
            this.sdkVersion = 0;
        }
    }

    private boolean createAppDir() {
    	boolean result=false;
        try {

        	File appDirFile = new File(this.appDir);
        	if (! appDirFile.exists()) {
        		appDirFile.mkdirs();
        	}
        	// False when the directory is still missing, as when external storage is unavailable.
        	result=appDirFile.isDirectory();
        } catch (Exception e) {
        	result=false;
        }
        return result;
    }

    public long getInstallTime() {
        // Returns -1 until getUdid has generated an id, since installTime is written only in that
        // same commit.
        return this.prefs.getLong("installTime", -1);
    }

    public String getAppDir() {
        return this.appDir;
    }

    /**
     * Lookup order is the static cache, then the stored "udid", then a new random UUID. A new UUID
     * is committed together with the current time as installTime, and later calls and other
     * instances get the cached value.
     */
    public String getUdid() {
        if (cachedUdid != null) {
            return cachedUdid;
        }
        String udid = this.prefs.getString("udid", null);
        if (udid == null) {
            Editor editor = this.prefs.edit();
            udid = UUID.randomUUID().toString();
            editor.putString("udid", udid);
            editor.putLong("installTime", System.currentTimeMillis());
            editor.commit();
        }
        cachedUdid = udid;
        return cachedUdid;
    }

    public int getAppStarts() {
        return this.prefs.getInt("appStarts", 0);
    }

    public void incrementAppStarts() {
        Editor editor = this.prefs.edit();
        // Reads the current count and writes it back one higher, so the first call stores 1.
        int appStarts = this.getAppStarts();
        appStarts++;
        editor.putInt("appStarts", appStarts);
        editor.commit();
    }

    public int getLastNotifyId() {
        return this.prefs.getInt("notify_last_id", -1);
    }

    /**
     * 保存最后一条通知ID的hashCode
     */
    public void setLastNotifyId(String id) {
        Editor editor = this.prefs.edit();
        editor.putInt("notify_last_id", id.hashCode());
        editor.commit();
    }

    public long getLastNotifyTime() {
        return this.prefs.getLong("notify_last_time", -1);
    }

    public void setLastNotifyTime(long time) {
        Editor editor = this.prefs.edit();
        editor.putLong("notify_last_time", time);
        editor.commit();
    }

    public int getNotifyCount() {
        return this.prefs.getInt("notify_count", 0);
    }

    public void setNotifyCount(int count) {
        Editor editor = this.prefs.edit();
        editor.putInt("notify_count", count);
        editor.commit();
    }

    public int getImageVersion() {
        return this.prefs.getInt("image_version", -1);

    }

    public void setImageVersion(int version) {
        Editor editor = this.prefs.edit();
        editor.putInt("image_version", version);
        editor.commit();
    }
}
