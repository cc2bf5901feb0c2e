package dialog;

/**
 * Told how a message dialog went away.
 */
public interface DialogCallback {
    void onDismissed();

    void onCancelled();
}
