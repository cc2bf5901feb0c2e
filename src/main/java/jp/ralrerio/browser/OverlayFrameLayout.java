/*
 * FrameLayout that is built on the application context instead of the context passed in, so its
 * context is never an Activity's; onLayout only defers to the superclass.
 */
package jp.ralrerio.browser;

import android.content.Context;
import android.widget.FrameLayout;

final class OverlayFrameLayout extends FrameLayout {
    public OverlayFrameLayout(Context context) {
        super(context.getApplicationContext());
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
