package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.collection.b_2;

/**
 * Keeps the transition's own runningAnimators in step with the animator. It is added on start, and
 * on end it is removed from both that list and the given map.
 */
final class TransitionAnimatorListener extends AnimatorListenerAdapter {
    final AndroidTransition transition;
    final b_2 runningAnimators;

    TransitionAnimatorListener(AndroidTransition androidTransition, b_2 bVar) {
        this.transition = androidTransition;
        this.runningAnimators = bVar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.runningAnimators.remove(animator);
        this.transition.runningAnimators.remove(animator);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.transition.runningAnimators.add(animator);
    }
}
