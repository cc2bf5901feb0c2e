/*
 * Runnable that takes the overlay's left and right buttons out of layout by setting both to GONE.
 */
package jp.co.ralretro.base.activity;

import android.view.View;

final class HideViewsRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        StreamingGamepadOverlay.leftButton.setVisibility(View.GONE);
        StreamingGamepadOverlay.rightButton.setVisibility(View.GONE);
    }
}
