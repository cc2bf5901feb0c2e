package androidx.lifecycle;

import android.content.pm.PackageManager;

import loader.ContextLoader;

/**
 * The app's version, as the settings screens show it.
 */
public final class f0_2 {
    private f0_2() {
    }

    /**
     * The version name of the installed app.
     */
    public static Object c() {
        try {
            return ContextLoader.getContext().getPackageManager()
                    .getPackageInfo(ContextLoader.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The text of a value; null gives "null".
     */
    public static String b(Object value) {
        return String.valueOf(value);
    }
}
