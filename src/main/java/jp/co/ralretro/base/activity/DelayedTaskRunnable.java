/*
 * Runs one of two delayed actions, chosen by id. Id 0 is started on its own thread after the
 * native session starts: it waits half a second, then sets the gamepad touch input name. Any other
 * id makes the overlay anchor view opaque at once and reports the finished fade to the worker,
 * which must then be an InactivityThread.
 */
package jp.co.ralretro.base.activity;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

final class DelayedTaskRunnable implements Runnable {
    public final int id;
    final Thread worker;

    @Override // java.lang.Runnable
    public final void run() {
        switch (id) {
            case 0:
                try {
                    // An interrupt only cuts the wait short; the name is still set.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                GCGamePad.setTouchInputName();
                break;
            default:
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                // Zero duration with fill-after makes the alpha jump straight to 1 and stay there.
                alphaAnimation.setDuration(0L);
                alphaAnimation.setInterpolator(new AccelerateInterpolator());
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setFillEnabled(true);
                StreamingGamepadOverlay.anchorView.startAnimation(alphaAnimation);
                InactivityThread.onFadeComplete((InactivityThread) this.worker);
                break;
        }
    }

    public DelayedTaskRunnable(Thread thread, int i) {
        this.id = i;
        this.worker = thread;
    }
}
