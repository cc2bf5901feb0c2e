/*
 * Applies the system UI visibility flags 7686 to the streaming window's decor view.
 */
package jp.co.ralretro.base.activity;

final class SystemUiHideRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        StreamingModeActivity.mWindow.getDecorView().setSystemUiVisibility(7686);
    }
}
