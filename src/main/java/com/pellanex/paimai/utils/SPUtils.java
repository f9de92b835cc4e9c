package com.pellanex.paimai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static key-value store on one private preferences file. A value comes back with the type of
 * the default passed to get: a String default reads a String, an Integer default an Integer.
 * Lists and other objects are stored as JSON text, so they read back as a JSON array or object
 * string. Before init, get returns the default and put does nothing.
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences preferences() {
        if (sContext == null) {
            return null;
        }
        return sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences sp = preferences();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, JsonUtils.toJson(value));
        }
        editor.apply();
    }

    /**
     * Stores value only when nothing is stored under key yet.
     */
    public static void add(String key, String value) {
        SharedPreferences sp = preferences();
        if (sp != null && !sp.contains(key)) {
            put(key, value);
        }
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = preferences();
        if (sp == null) {
            return defaultValue;
        }
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        Object value = sp.getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
