/*
 * Builds an AlertDialog from the fragment's arguments, which MessageDialogBuilder fills, and
 * reports the dialog's end to an optional DialogCallback. onCreateDialog reads the title and
 * message resource ids and two flags. onCancel and onDismiss report through the callback, and the
 * cancelled flag keeps a cancel from being reported twice.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import dialog.DialogCallback;

/**
 * A dialog with the string resources given under "title" and "message" and an OK button.
 */
public class MessageDialogFragment extends DialogFragment {
    /**
     * Argument keys written by the builder and read by onCreateDialog, so both sides must use
     * these constants.
     */
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String NOT_CANCELABLE = "notCancelable";
    public static final String MODAL = "modal";

    private DialogCallback callback;
    private boolean cancelled;

    public void setCallback(DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when no arguments were set, so the fragment has to be created
        // with a bundle such as the builder's.
        Bundle arguments = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // Only the title is optional; the message key has no such check.
        if (arguments.containsKey(TITLE)) {
            builder.setTitle(arguments.getInt(TITLE));
        }
        builder.setMessage(arguments.getInt(MESSAGE));
        // The OK button appears only when a flag is set. For example, NOT_CANCELABLE gives a
        // dialog with OK that back press cannot close, and with neither flag the dialog has no
        // button.
        if (arguments.getBoolean(NOT_CANCELABLE) || arguments.getBoolean(MODAL)) {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        // With NOT_CANCELABLE the dialog cannot be cancelled at all. MODAL alone leaves back press
        // working and only stops a touch outside from closing the dialog.
        setCancelable(!arguments.getBoolean(NOT_CANCELABLE));
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!arguments.getBoolean(MODAL));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Set before the callback runs, so the dismiss that follows this cancel skips onDismissed.
        cancelled = true;
        if (callback != null) {
            callback.onCancelled();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A cancel dismisses too; the callback hears of it once, as a cancel.
        if (callback != null && !cancelled) {
            callback.onDismissed();
        }
    }
}
