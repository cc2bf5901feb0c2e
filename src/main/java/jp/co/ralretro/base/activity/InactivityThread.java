package jp.co.ralretro.base.activity;

import app.common.AppLog;

/**
 * Thread that watches for touch inactivity and posts work to the UI thread.
 */
final class InactivityThread extends Thread {

	/**
	 * This is static, so one pending request is shared by every instance and cleared by whichever
	 * loop sees it first.
	 */
	private static volatile boolean resetPending;

	private volatile boolean stopRequested;

	boolean idle;

	@Override
	public final void run() {
		while (!this.stopRequested) {
			if (!this.idle) {
				long elapsed = System.currentTimeMillis() - StreamingGamepadOverlay.lastTouchTime;
				// The thread turns idle after more than 5000 ms without a touch. The UI task is
				// posted only while stateFlags is 0. Otherwise idle is set without posting.
				if (elapsed > 5000L) {
					this.idle = true;
					if (StreamingGamepadOverlay.stateFlags == 0) {
						StreamingGamepadOverlay.hostActivity.runOnUiThread(new ViewRunnable(this, 1));
					}
				}
			}
			if (InactivityThread.resetPending) {
				InactivityThread.resetPending = false;
				StreamingGamepadOverlay.hostActivity.runOnUiThread(new DelayedTaskRunnable(this, 1));
			}
			try {
				// Polling every 100 ms means detection can lag by about that much.
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				// An interrupt is only logged. Only requestStop ends the loop.
				AppLog.logException(e);
			}
		}
	}

	public InactivityThread() {
		this.stopRequested = false;
		this.idle = false;
		// Construction counts as a touch, so the idle countdown starts now.
		StreamingGamepadOverlay.lastTouchTime = System.currentTimeMillis();
	}

	/**
	 * Requests that the reset task is posted to the UI thread on the next pass.
	 */
	public final void requestReset() {
	    resetPending = true;  
	}

	/**
	 * Asks the thread to stop.
	 */
	public final void requestStop() {
		this.stopRequested = true;
	}

	public final boolean isIdle() {
		return this.idle;
	}

	/**
	 * Called on the UI thread once the controls are shown again; the idle countdown restarts.
	 */
	static void onFadeComplete(InactivityThread thread) {
		thread.idle = false;
	}
	
}
