package loader;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application once its base context is attached, for helpers that run without a
 * context of their own.
 */
public final class ContextLoader {
    private static Application application;

    private ContextLoader() {
    }

    public static void attach(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
