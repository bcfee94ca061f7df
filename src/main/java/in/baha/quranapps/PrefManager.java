/*
 * Reads and writes the app's private SharedPreferences file, named after the package. Missing keys
 * read as false or an empty string, and both put methods write synchronously with commit.
 */
package in.baha.quranapps;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    SharedPreferences SP;

    public PrefManager(Context context) {
        SP = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    boolean getBool(String key) {
        return SP.getBoolean(key, false);
    }

    String getString(String key) {
        return SP.getString(key, "");
    }

    void puString(String key, String value) {
        SP.edit().putString(key, value).commit();
    }

    void putBool(String key, boolean value) {
        SP.edit().putBoolean(key, value).commit();
    }
}
