/*
 * Wraps one private SharedPreferences file chosen by name and stores or reads values whose type is
 * picked at runtime. get dispatches on the type of the default value and put on the type of the
 * value, covering String, Integer, Long, Boolean and Float.
 */
package sdk.ads.core.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装，按默认值/写入值的类型存取
 */
public class PreferenceStore {
    public SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Object get(String key, Object defaultValue) {
        // The default's type picks the getter, so a key must be read with a default of the type it
        // was written with; reading an int key with a String default makes SharedPreferences throw
        // ClassCastException.
        if (defaultValue instanceof String) {
            return preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        // A null default or an unsupported type such as Double returns the default without reading
        // the preferences.
        return defaultValue;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // A value of any other type, or null, leaves the editor empty, so apply commits no change.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        // apply updates memory at once and writes to disk asynchronously, so a get right after
        // sees the new value.
        editor.apply();
    }
}
