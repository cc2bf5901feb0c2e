/*
 * Dialog key listener that sends the back key to the streaming activity's cancelSession.
 */
package jp.co.ralretro.base.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final StreamingModeActivity activity;

    BackKeyListener(StreamingModeActivity streamingModeActivity) {
        this.activity = streamingModeActivity;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Both press and release of back match, and false leaves the key to the dialog's own
        // handling.
        if (i == KeyEvent.KEYCODE_BACK) {
            this.activity.cancelSession();
            return false;
        }
        return false;
    }
}
