package jp.co.ralretro.base.activity;

final class HideViewsRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        // GONE removes both buttons from layout; call this on the thread that owns the views.
        StreamingGamepadOverlay.leftButton.setVisibility(8);
        StreamingGamepadOverlay.rightButton.setVisibility(8);
    }
}
