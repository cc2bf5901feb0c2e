/*
 * Animator listener for the overlay's left and right buttons: it disables both when an animation
 * starts and takes them out of layout when it ends.
 */
package jp.co.ralretro.base.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ViewsAnimatorListener extends AnimatorListenerAdapter {
    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // Only visibility changes at the end, so the buttons stay disabled until other code
        // enables them.
        StreamingGamepadOverlay.leftButton.setVisibility(View.GONE);
        StreamingGamepadOverlay.rightButton.setVisibility(View.GONE);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        StreamingGamepadOverlay.leftButton.setEnabled(false);
        StreamingGamepadOverlay.rightButton.setEnabled(false);
    }
}
