/*
 * On click, sends an empty message with code 102 to the overlay's message handler; the clicked
 * view is not read.
 */
package jp.co.ralretro.base.activity;

import android.os.Message;
import android.view.View;

final class SendBufferClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Message message = StreamingGamepadOverlay.messageHandler.obtainMessage(102);
        StreamingGamepadOverlay.messageHandler.sendMessage(message);
    }
}
