/*
 * Broadcast receiver that takes no action on any intent it receives.
 */
package jp.co.ralretro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EmptyReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
    }
}
