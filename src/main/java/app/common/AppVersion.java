package app.common;

import android.content.pm.PackageManager;

import loader.ContextLoader;

/**
 * The app's version, as the settings screens show it.
 */
public final class AppVersion {
    private AppVersion() {
    }

    /**
     * The version name of the installed app.
     */
    public static String getVersionName() {
        try {
            return ContextLoader.getContext().getPackageManager()
                    .getPackageInfo(ContextLoader.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
