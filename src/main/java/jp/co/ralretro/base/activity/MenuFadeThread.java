/*
 * Background thread that signals when no button press has been recorded for more than three
 * seconds: every 100 ms it compares the shared lastDownTime with now and, once the gap passes 3000
 * ms, sends message 20 to the overlay's handler once. restart resets the timestamp and flag so the
 * countdown begins again; halt ends the loop.
 */
package jp.co.ralretro.base.activity;

import android.os.Message;

import app.common.AppLog;

final class MenuFadeThread extends Thread {
	private volatile boolean stopRequested;
	private boolean timedOut;

	public MenuFadeThread() {
		this.stopRequested = false;
		this.timedOut = false;
		StreamingGamepadOverlay.lastDownTime = System.currentTimeMillis();
	}

	public final void halt() {
		AppLog.log("Single App game UI", "Menu Fadeout Halt");
		this.stopRequested = true;
	}

	public final void restart() {
		StreamingGamepadOverlay.lastDownTime = System.currentTimeMillis();
		this.timedOut = false;
		StreamingGamepadOverlay.resetButtons();
	}

	@Override
	public final void run() {
		AppLog.log("Single App game UI", "Menu Fadeout Start");
		while (!this.stopRequested) {
			if (!this.timedOut) {
				long elapsed = System.currentTimeMillis() - StreamingGamepadOverlay.lastDownTime;
				// For example, with lastDownTime 10000, now 13001 fires; 13000 does not.
				if (elapsed > 3000) {
					this.timedOut = true;
					Message message = StreamingGamepadOverlay.messageHandler.obtainMessage(20);
					StreamingGamepadOverlay.messageHandler.sendMessage(message);
				}
			}
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				AppLog.logException(e);
			}
		}
		AppLog.log("Single App game UI", "Menu Fadeout Exit");

	}
}
