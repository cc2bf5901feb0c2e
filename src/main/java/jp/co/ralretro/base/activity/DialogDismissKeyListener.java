/*
 * Treats any key event on the dialog as a close: it dismisses the dialog, releases streaming and
 * finishes the activity.
 */
package jp.co.ralretro.base.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogDismissKeyListener implements DialogInterface.OnKeyListener {
    final StreamingModeActivity activity;

    DialogDismissKeyListener(StreamingModeActivity streamingModeActivity) {
        this.activity = streamingModeActivity;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        dialogInterface.dismiss();
        this.activity.releaseStreaming();
        this.activity.finish();
        // Key code and action are not checked, and false still lets the dialog's default key
        // handling run.
        return false;
    }
}
