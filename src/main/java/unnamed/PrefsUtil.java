/*
 * Chooses the typed getter of the default SharedPreferences by the runtime class of defaultValue
 * and returns the stored value boxed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads a value from the default preferences, typed by its default value.
 */
public class PrefsUtil {

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        }
        // Any other default, null included, is read as a String; a default that is not a String
        // fails this cast.
        return prefs.getString(key, (String) defaultValue);
    }
}
