package androidx.transition;

import android.animation.Animator;

import java.util.ArrayList;

/**
 * Reaches the package-private parts of {@link Transition} that the transition package's
 * listeners keep in step: the running animators, the end of a run and its cancellation.
 */
public final class TransitionInternals {
    private TransitionInternals() {
    }

    public static ArrayList<Animator> runningAnimators(Transition transition) {
        return transition.mCurrentAnimators;
    }

    public static void end(Transition transition) {
        transition.end();
    }

    public static void cancel(Transition transition) {
        transition.cancel();
    }
}
