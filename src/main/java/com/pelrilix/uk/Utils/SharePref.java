/*
 * Keeps one SharedPreferences file in a static field and offers static string and boolean reads
 * and writes on it. InitizeSharePref or setSharedPreferences must run first. Until then, reads
 * return "" or false, and the save methods and ClearSharePref need the field set. The object from
 * getInstance only serves to reach InitizeSharePref, since every other method is static.
 */
package com.pelrilix.uk.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePref {
    private static SharedPreferences sharedPreferences;
     /**
      * File name passed to getSharedPreferences; it is an instance field, so it is read through
      * the object that InitizeSharePref runs on.
      */
     public final String SHARED_PREF_NAME = "appraisee_share_pref_c2b";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SharePref sharePref;
    private static SharedPreferences.Editor editor;
    public SharePref() {
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static void setSharedPreferences(SharedPreferences sharedPreferences) {
        SharePref.sharedPreferences = sharedPreferences;
    }

    public static SharePref getInstance() {
        if (sharePref == null) {
            sharePref = new SharePref();

        }
        return sharePref;
    }

    /**
     * Removes every key in this file through apply().
     */
    public static void ClearSharePref() {

        sharedPreferences.edit().clear().apply();

    }

    /**
     * Opens the file in MODE_PRIVATE and stores it in the static field, replacing any earlier
     * handle for all callers.
     */
    public void InitizeSharePref(Context context) {
            sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

    }
    /**
     * Before initialization it returns "" whatever default is passed; after that, the default
     * applies only to a missing key.
     */
    public static String getSharePrefStringValue(String key, String value) {
        if (sharedPreferences==null){
            return "";
        }
        return sharedPreferences.getString(key, value);
    }
    public static String getSharePrefStringValue(String key) {
        if (sharedPreferences == null) {
            return "";
        }
        sharedPreferences.getString(key, "");
        return sharedPreferences.getString(key, "");
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public static void savesharePrefStringValue(String key, String value) {
        editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static boolean getSharePrefBooleanValue(String key, boolean value) {
        if (sharedPreferences==null){
            return false;
        }
        return sharedPreferences.getBoolean(key, value);
    }
    /**
     * Returns false both for a missing key and before initialization, so callers cannot tell the
     * two apart.
     */
    public static boolean getSharePrefBooleanValue(String key) {
        if (sharedPreferences == null){
            return false;
        }
        return sharedPreferences.getBoolean(key, false);
    }

    public static void saveSharePrefBooleanValue(String key, boolean value) {
        editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
