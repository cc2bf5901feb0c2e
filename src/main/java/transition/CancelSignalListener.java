/*
 * Ties a CancellationSignal to a transition. Cancelling the signal cancels the transition through
 * TransitionInternals, which reaches its package-private cancel.
 */
package transition;

import androidx.core.os.CancellationSignal;
import androidx.transition.Transition;
import androidx.transition.TransitionInternals;

/**
 * Cancels the running transition when its signal is cancelled.
 */
final class CancelSignalListener implements CancellationSignal.OnCancelListener {
    private final Transition transition;

    CancelSignalListener(Transition transition) {
        this.transition = transition;
    }

    @Override
    public final void onCancel() {
        TransitionInternals.cancel(this.transition);
    }
}
