/*
 * Timer callback that posts a LoadUrlTask to the activity's mainHandler instead of loading from
 * the Timer's own background thread.
 */
package jp.ralrerio.browser;

import java.util.TimerTask;

final class DelayedLoadTask extends TimerTask {
    final GCBrowserActivity activity;

    DelayedLoadTask(GCBrowserActivity gcBrowserActivity) {
        this.activity = gcBrowserActivity;
    }

    @Override
    public final void run() {
        this.activity.mainHandler.post(new LoadUrlTask(this));
    }
}
