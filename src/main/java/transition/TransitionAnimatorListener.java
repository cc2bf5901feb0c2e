/*
 * Keeps a transition's running-animator list in step with an animator's life. The animator is
 * added to that list when it starts, and on end it is removed from both that list and the supplied
 * map.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.collection.ArrayMap;
import androidx.transition.Transition;
import androidx.transition.TransitionInternals;

final class TransitionAnimatorListener extends AnimatorListenerAdapter {
    final Transition transition;
    final ArrayMap runningAnimators;

    TransitionAnimatorListener(Transition androidTransition, ArrayMap bVar) {
        this.transition = androidTransition;
        this.runningAnimators = bVar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.runningAnimators.remove(animator);
        TransitionInternals.runningAnimators(this.transition).remove(animator);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        TransitionInternals.runningAnimators(this.transition).add(animator);
    }
}
