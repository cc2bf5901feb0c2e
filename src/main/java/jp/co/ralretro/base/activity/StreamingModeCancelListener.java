/*
 * Passes a dialog cancel, such as from back or an outside touch, to the streaming activity's
 * cancelSession, without using the dialog.
 */
package jp.co.ralretro.base.activity;

import android.content.DialogInterface;

final class StreamingModeCancelListener implements DialogInterface.OnCancelListener {
    final StreamingModeActivity activity;

    StreamingModeCancelListener(StreamingModeActivity streamingModeActivity) {
        this.activity = streamingModeActivity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.cancelSession();
    }
}
