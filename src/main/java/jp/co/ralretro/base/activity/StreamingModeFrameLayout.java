/*
 * FrameLayout built on the application context instead of the caller's, so the view keeps no
 * reference to the activity passed in; layout works as in a plain FrameLayout.
 */
package jp.co.ralretro.base.activity;

import android.content.Context;
import android.widget.FrameLayout;

final class StreamingModeFrameLayout extends FrameLayout {
    public StreamingModeFrameLayout(Context context) {
        super(context.getApplicationContext());
    }

    @Override // android.widget.FrameLayout, android.view.ViewGroup, android.view.View
    protected final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
    }
}
