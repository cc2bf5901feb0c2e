/*
 * When an animator ends, passes the transition to TransitionInternals.end and then detaches itself
 * from that animator, so each registration fires once.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.transition.Transition;
import androidx.transition.TransitionInternals;

final class AnimationEndListener extends AnimatorListenerAdapter {
    final Transition transition;

    AnimationEndListener(Transition androidTransition) {
        this.transition = androidTransition;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        TransitionInternals.end(this.transition);
        animator.removeListener(this);
    }
}
