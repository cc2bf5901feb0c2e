/*
 * Starts the native streaming session for one activity on a background thread. It polls every 100
 * ms until the native buffer view is ready, or skips the wait if that view is null, and then
 * creates the gamepad. Only a create result of 0 goes on to bind the object, replace any earlier
 * render timer and start the session.
 */
package jp.co.ralretro.base.activity;

import android.os.Message;

import jp.co.ralretro.base.nativeInterface.GCGamePad;
import app.common.AppLog;

public final class StreamingModeNativeThread extends Thread {
    final StreamingModeActivity activity;

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        long sleepMillis = 100;
        if (StreamingModeActivity.gcclientNativeBuffuerView != null) {
            // Wait until the native buffer view is ready
            while (!StreamingModeActivity.gcclientNativeBuffuerView.isReady()) {
                try {
                    // Interrupts are swallowed, so only readiness ends the loop.
                    Thread.sleep(sleepMillis);
                } catch (InterruptedException ignored) {
                }
            }
        }
        // Any other result ends the thread with nothing started and nothing logged.
        if (GCGamePad.create() == 0) {
            StreamingModeActivity.gc_set_object();
            // A render timer still running from an earlier start is dropped before this start's
            // own 30 s timer is set.
            if (StreamingModeActivity.mRenderTimer != null) {
                StreamingModeActivity.mRenderTimer.cancel();
                StreamingModeActivity.mRenderTimer.purge();
                StreamingModeActivity.clearRenderState();
                Message message = StreamingModeActivity.mHandler.obtainMessage(41);
                StreamingModeActivity.mHandler.sendMessage(message);
            }
            this.activity.startRenderTimer();
            try {
                StreamingModeActivity.startNativeSession(this.activity);
                // The touch input name is set from a separate thread half a second later, so this
                // thread ends without waiting for it.
                new Thread(new DelayedTaskRunnable(this, 0)).start();
            } catch (Exception e) {
                // If the session start throws, the error is logged and the delayed task never
                // starts.
                AppLog.error(e);
            }
        }
    }

    public StreamingModeNativeThread(StreamingModeActivity streamingModeActivity) {
        this.activity = streamingModeActivity;
        setName(new String("StreamingModeNativeThread"));
    }
}
