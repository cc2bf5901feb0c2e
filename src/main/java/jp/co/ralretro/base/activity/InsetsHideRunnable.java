/*
 * Hides the streaming window's system, navigation and status bars through its insets controller,
 * which needs API 30.
 */
package jp.co.ralretro.base.activity;

import android.view.WindowInsets;

final class InsetsHideRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        StreamingModeActivity.mWindow.getInsetsController().hide(WindowInsets.Type.systemBars() | WindowInsets.Type.navigationBars() | WindowInsets.Type.statusBars());
    }
}
