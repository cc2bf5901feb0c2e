/*
 * On click, sends the edit text's current text to the overlay's message handler as message 101,
 * with the text stored in a bundle under sendInput.
 */
package jp.co.ralretro.base.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;

final class SendInputClickListener implements View.OnClickListener {
    final EditText input;

    SendInputClickListener(EditText editText) {
        this.input = editText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SpannableStringBuilder spannableStringBuilder;
        EditText editText = this.input;
        // A null field or null text sends nothing, and the cast throws if the text is not a
        // SpannableStringBuilder.
        if (editText == null || (spannableStringBuilder = (SpannableStringBuilder) editText.getText()) == null) {
            return;
        }
        // An empty field is still sent, carrying an empty string.
        String string = spannableStringBuilder.toString();
        Bundle bundle = new Bundle();
        Message message = StreamingGamepadOverlay.messageHandler.obtainMessage(101);
        bundle.putString("sendInput", string);
        message.setData(bundle);
        StreamingGamepadOverlay.messageHandler.sendMessage(message);
    }
}
