package transition;

import android.graphics.Rect;

import androidx.transition.Transition;

/**
 * Gives the rectangle as the epicenter; an empty or missing one gives none.
 */
final class EpicenterCallback extends Transition.EpicenterCallback {
    private final Rect epicenter;

    EpicenterCallback(Rect epicenter) {
        this.epicenter = epicenter;
    }

    @Override
    public final Rect onGetEpicenter(Transition transition) {
        if (this.epicenter == null || this.epicenter.isEmpty()) {
            return null;
        }
        return this.epicenter;
    }
}
