package telvarex.app.ringagent;

import android.content.Context;

/**
 * Resolves a screen named by a string resource.
 */
public class ActivityRouter {

    /**
     * The class name held by the string resource when that class exists, otherwise null.
     */
    public static String resolveActivity(Context context, int stringRes) {
        // The name is trimmed so stray spaces in the resource do not break the lookup; an empty
        // string gives null.
        String className = context.getString(stringRes).trim();
        return ClassUtils.exists(className) ? className : null;
    }
}
