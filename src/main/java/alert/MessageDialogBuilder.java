package alert;

import android.os.Bundle;

import app.ui.MessageDialogFragment;
import dialog.DialogCallback;

/**
 * Sets up a {@link MessageDialogFragment}: title, message, whether it can be cancelled or closed
 * by a touch outside, and who is told when it goes.
 */
public final class MessageDialogBuilder {
    private final Bundle arguments = new Bundle();
    private DialogCallback callback;

    public void setTitle(int titleId) {
        arguments.putInt(MessageDialogFragment.TITLE, titleId);
    }

    public void setMessage(int messageId) {
        arguments.putInt(MessageDialogFragment.MESSAGE, messageId);
    }

    public void setNotCancelable() {
        arguments.putBoolean(MessageDialogFragment.NOT_CANCELABLE, true);
    }

    public void setModal() {
        arguments.putBoolean(MessageDialogFragment.MODAL, true);
    }

    public void setCallback(DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    public MessageDialogFragment build() {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(arguments);
        fragment.setCallback(callback);
        return fragment;
    }
}
