/*
 * Listener attached to one transition run. On start, it passes each non-null enter, exit and
 * shared-element transition, with its view list and null as the replacement, to
 * SetTransitionImpl.replaceTargets. On end, it removes itself from the transition. A null
 * transition among the three is skipped.
 */
package transition;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import java.util.ArrayList;

/**
 * Once the transition starts, takes the given views off the enter, exit and shared element
 * transitions, so that they don't keep them after this run.
 */
final class TransitionCallback extends TransitionListenerAdapter {
    private final SetTransitionImpl impl;
    private final Object enterTransition;
    private final ArrayList enteringViews;
    private final Object exitTransition;
    private final ArrayList exitingViews;
    private final Object sharedElementTransition;
    private final ArrayList sharedElementsIn;

    /**
     * The lists are kept by reference, so replaceTargets sees their contents at start rather than
     * at construction.
     */
    TransitionCallback(SetTransitionImpl impl, Object enterTransition, ArrayList enteringViews,
            Object exitTransition, ArrayList exitingViews, Object sharedElementTransition,
            ArrayList sharedElementsIn) {
        this.impl = impl;
        this.enterTransition = enterTransition;
        this.enteringViews = enteringViews;
        this.exitTransition = exitTransition;
        this.exitingViews = exitingViews;
        this.sharedElementTransition = sharedElementTransition;
        this.sharedElementsIn = sharedElementsIn;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        if (this.enterTransition != null) {
            this.impl.replaceTargets(this.enterTransition, this.enteringViews, null);
        }
        if (this.exitTransition != null) {
            this.impl.replaceTargets(this.exitTransition, this.exitingViews, null);
        }
        if (this.sharedElementTransition != null) {
            this.impl.replaceTargets(this.sharedElementTransition, this.sharedElementsIn, null);
        }
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        // Removing itself on end keeps a reused transition from running this cleanup again on its
        // next start.
        transition.removeListener(this);
    }
}
