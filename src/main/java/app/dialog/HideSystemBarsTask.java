/*
 * Hides the system, navigation and status bars through the window's insets controller;
 * hideSystemUi uses this only on API 30 or later.
 */
package app.dialog;

import android.view.WindowInsets;

final class HideSystemBarsTask implements Runnable {
	final WaitDialogActivity activity;

	HideSystemBarsTask(WaitDialogActivity paramWaitDialogActivity) {
		this.activity = paramWaitDialogActivity;
	}

	@Override
	public final void run() {
		int i = WindowInsets.Type.systemBars() | WindowInsets.Type.navigationBars() | WindowInsets.Type.statusBars();

		this.activity.getWindow().getInsetsController().hide(i);
	}
}
