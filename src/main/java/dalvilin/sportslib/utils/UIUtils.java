package dalvilin.sportslib.utils;

import android.content.Context;
import android.util.TypedValue;

public class UIUtils {

    /**
     * The resource id that a theme attribute points at in the context's theme.
     */
    public static int getResourceByAttribute(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }
}
