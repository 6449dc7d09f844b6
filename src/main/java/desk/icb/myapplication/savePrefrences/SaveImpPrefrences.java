package desk.icb.myapplication.savePrefrences;

import android.content.Context;

/**
 * Stores and reads string values in the app's preference file "icb". An unset key reads as "0".
 */
public class SaveImpPrefrences {
    private static final String FILE = "icb";

    public void savePrefrencesData(Context context, String value, String key) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String reterivePrefrence(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "0");
    }
}
