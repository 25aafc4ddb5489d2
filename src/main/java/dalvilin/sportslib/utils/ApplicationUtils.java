/*
 * Reads the app's version name, its build number and the isOddsApp flag from the package info that
 * the package manager returns for the app itself. Each call fetches that info afresh, with
 * meta-data included.
 */
package dalvilin.sportslib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ApplicationUtils {

    public static String getAppVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getAppBuild(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Whether the app shows odds with its picks: the manifest meta-data "isOddsApp" it declares.
     */
    public static boolean isOddsApp(Context context) {
        Bundle metaData = getPackageInfo(context).applicationInfo.metaData;
        // A missing meta-data bundle and a missing key both give false.
        return metaData != null && metaData.getBoolean("isOddsApp");
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrows the checked lookup failure as unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
