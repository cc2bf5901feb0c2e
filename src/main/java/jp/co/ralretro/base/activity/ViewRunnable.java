/*
 * Runs one of two UI actions, chosen by id. Id 0 applies flags 7686 to an activity's decor view.
 * Any other id fades the overlay anchor view out over one second with acceleration, and fill-after
 * keeps it transparent. DelayedTaskRunnable's default branch makes the same view opaque again.
 */
package jp.co.ralretro.base.activity;

import android.app.Activity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

/**
 * Id 0 needs an Activity target (either settings screen); other ids ignore the target.
 */
public final class ViewRunnable implements Runnable {
    public final int id;
    final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        switch (id) {
            case 0:
                ((Activity) this.target).getWindow().getDecorView().setSystemUiVisibility(7686);
                break;
            default:
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(1000L);
                alphaAnimation.setInterpolator(new AccelerateInterpolator());
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setFillEnabled(true);
                StreamingGamepadOverlay.anchorView.startAnimation(alphaAnimation);
                break;
        }
    }

    public ViewRunnable(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }
}
