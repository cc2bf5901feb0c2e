/*
 * When a dialog is cancelled, dismisses it, releases streaming and finishes the streaming
 * activity.
 */
package jp.co.ralretro.base.activity;

import android.content.DialogInterface;

final class DialogDismissCancelListener implements DialogInterface.OnCancelListener {
    final StreamingModeActivity activity;

    DialogDismissCancelListener(StreamingModeActivity streamingModeActivity) {
        this.activity = streamingModeActivity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        // Streaming is released before finish, the same order the timeout task uses.
        this.activity.releaseStreaming();
        this.activity.finish();
    }
}
