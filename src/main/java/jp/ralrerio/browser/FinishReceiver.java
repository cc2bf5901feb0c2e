/*
 * Finishes its GCBrowserActivity on any intent it receives, without checking the action, so the
 * broadcasts it is registered for decide when that happens.
 */
package jp.ralrerio.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishReceiver extends BroadcastReceiver {
    final GCBrowserActivity activity;

    FinishReceiver(GCBrowserActivity gcBrowserActivity) {
        this.activity = gcBrowserActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }
}
