/*
 * Logs that it ran, then has the streaming activity's static instance show the gamepad error
 * dialog.
 */
package jp.co.ralretro.base.activity;

import app.common.AppLog;

final class StreamingModeNativeCallback implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        AppLog.log("streaming", "StreamingModeNativeThread callback");
        StreamingModeActivity.instance.showGamepadErrorDialog();
    }
}
