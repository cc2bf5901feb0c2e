/*
 * Whichever dialog button is pressed, the dialog is dismissed, streaming released and the activity
 * finished; the button index is never read.
 */
package jp.co.ralretro.base.activity;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    final StreamingModeActivity activity;

    DialogDismissClickListener(StreamingModeActivity streamingModeActivity) {
        this.activity = streamingModeActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.releaseStreaming();
        this.activity.finish();
    }
}
