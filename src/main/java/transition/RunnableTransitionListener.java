/*
 * Transition listener that runs the given action on each end callback; the other callbacks keep
 * the adapter's empty bodies.
 */
package transition;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

/**
 * Runs the runnable when the transition ends.
 */
final class RunnableTransitionListener extends TransitionListenerAdapter {
    private final Runnable runnable;

    RunnableTransitionListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        this.runnable.run();
    }
}
