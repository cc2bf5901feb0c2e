/*
 * When a popup is dismissed while StreamingGamepadOverlay.popupShowing is still true, calls
 * StreamingGamepadOverlay.dismissPopup and then sends message 102 to its messageHandler.
 */
package jp.co.ralretro.base.activity;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public final void onDismiss() {
        if (StreamingGamepadOverlay.popupShowing) {
            StreamingGamepadOverlay.dismissPopup();
            StreamingGamepadOverlay.messageHandler.sendMessage(StreamingGamepadOverlay.messageHandler.obtainMessage(102));
        }
    }
}
