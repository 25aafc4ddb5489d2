package dalvilin.sportslib;

import android.app.Application;
import android.content.Context;

/**
 * Base application of the apps built on this library; gives library code the application context.
 */
public class SportsLibraryApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
