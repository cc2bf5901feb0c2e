package transition;

import android.graphics.Rect;

import androidx.transition.Transition;

/**
 * Gives the on-screen bounds of the epicenter view, taken when it was set.
 */
final class EpicenterResetListener extends Transition.EpicenterCallback {
    private final Rect bounds;

    EpicenterResetListener(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public final Rect onGetEpicenter(Transition transition) {
        return this.bounds;
    }
}
