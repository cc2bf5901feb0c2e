/*
 * Calls the streaming activity's onResume directly for every broadcast that reaches it; the
 * intent's action and extras are never read.
 */
package jp.co.ralretro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ResumeReceiver extends BroadcastReceiver {
    final StreamingModeActivity activity;

    ResumeReceiver(StreamingModeActivity streamingModeActivity) {
        this.activity = streamingModeActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        this.activity.onResume();
    }
}
