/*
 * Static wrapper around one private SharedPreferences file named "tty_android_doctor". Until init
 * runs with a non-null context, every put and remove does nothing and every get returns the
 * default passed in.
 */
package com.syvovio.tty.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesUtils {

    private static SharedPreferences preferences;

    public static void init(Context context){
        // Only the first non-null context is used. Later init calls change nothing.
        if(context != null && preferences == null){
            preferences = context.getSharedPreferences("tty_android_doctor", Context.MODE_PRIVATE);
        }
    }

    public static void putString(String key, String value){

        if(preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // apply updates the in-memory values at once, writes to disk in the background and
            // reports no result.
            editor.apply();
        }
    }

    public static void putInt(String key, int value){
        if(preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * value is unboxed for putBoolean, so a null value throws NullPointerException.
     */
    public static void putBoolean(String key, Boolean value){
        if(preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static String getString(String key, String defaultValue){
        return preferences != null ? preferences.getString(key, defaultValue) : defaultValue;
    }

    public static int getInt(String key, int defaultValue){
        return preferences != null ? preferences.getInt(key, defaultValue) : defaultValue;
    }

    /**
     * A null defaultValue is unboxed as well, either when passed to getBoolean or when returned
     * directly, so it throws NullPointerException.
     */
    public static boolean getBoolean(String key, Boolean defaultValue){
        return preferences != null ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    public static void remove(String key){
        if(preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.apply();
        }
    }

}
