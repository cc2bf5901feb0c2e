package app.common;

import android.os.Build;

/**
 * What the native renderer is told about the platform when a surface is set up: its API level.
 */
public final class NativeContext {
    private NativeContext() {
    }

    public static int get() {
        return Build.VERSION.SDK_INT;
    }
}
