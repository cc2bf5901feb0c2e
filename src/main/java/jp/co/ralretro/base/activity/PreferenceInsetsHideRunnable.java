/*
 * Hides the system, navigation and status bars of the given activity's window. The settings screen
 * posts it on API 30 and above, where getInsetsController exists.
 */
package jp.co.ralretro.base.activity;

import android.app.Activity;
import android.view.WindowInsets;

public final class PreferenceInsetsHideRunnable implements Runnable {
    final Activity activity;

    public PreferenceInsetsHideRunnable(Activity streamingModePreferenceActivity) {
        this.activity = streamingModePreferenceActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.getWindow().getInsetsController().hide(WindowInsets.Type.systemBars() | WindowInsets.Type.navigationBars() | WindowInsets.Type.statusBars());
    }
}
