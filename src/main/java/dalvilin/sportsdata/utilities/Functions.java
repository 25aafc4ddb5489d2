/*
 * Reads string and integer settings from the application's manifest meta-data. Each getter fetches
 * the whole meta-data bundle afresh from the package manager on every call, then reads one key
 * from it.
 */
package dalvilin.sportsdata.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Functions {

    public static String getMetaStringValue(Context context, String key) {
        return getMetaData(context).getString(key);
    }

    public static int getMetaIntValue(Context context, String key) {
        return getMetaData(context).getInt(key);
    }

    /**
     * The application's manifest meta-data, where the app keeps its settings.
     */
    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Turns the checked lookup failure into an unchecked one, so callers need no try
            // block.
            throw new IllegalStateException(e);
        }
    }
}
