package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimationEndListener extends AnimatorListenerAdapter {
    final AndroidTransition transition;

    AnimationEndListener(AndroidTransition androidTransition) {
        this.transition = androidTransition;
    }

    /**
     * Removes itself after signalling the end, so a reused animator does not call onTransitionEnd
     * again.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        this.transition.onTransitionEnd();
        animator.removeListener(this);
    }
}
