/*
 * Any dialog button calls the streaming activity's cancelSession; neither the dialog nor the
 * button index is used.
 */
package jp.co.ralretro.base.activity;

import android.content.DialogInterface;

final class StreamingModeClickListener implements DialogInterface.OnClickListener {
    final StreamingModeActivity activity;

    StreamingModeClickListener(StreamingModeActivity streamingModeActivity) {
        this.activity = streamingModeActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.cancelSession();
    }
}
