package transition;

import android.view.View;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import java.util.ArrayList;

/**
 * Hides the fragment's view when the exit transition ends and shows again the views that were
 * exiting with it.
 */
final class StartTargetListener extends TransitionListenerAdapter {
    private final View fragmentView;
    private final ArrayList exitingViews;

    StartTargetListener(View fragmentView, ArrayList exitingViews) {
        this.fragmentView = fragmentView;
        this.exitingViews = exitingViews;
    }

    // Moves to the end of the listeners, so that a Fade's own end, which hides its views, runs
    // before this one shows them again.
    @Override
    public final void onTransitionStart(Transition transition) {
        transition.removeListener(this);
        transition.addListener(this);
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        transition.removeListener(this);
        this.fragmentView.setVisibility(View.GONE);
        for (int i = 0; i < this.exitingViews.size(); i++) {
            ((View) this.exitingViews.get(i)).setVisibility(View.VISIBLE);
        }
    }
}
