/*
 * Runs one of several timed actions on a wait-dialog activity, chosen by the id given at
 * construction. Id 0 logs a timeout entry if the game server is connected, then releases streaming
 * and closes the owner. Id 1 reposts a copy of itself as id 3 on the UI thread, and id 3 shows or
 * defers the default error dialog. Any other id, such as the 2 the wait screen schedules 3 s after
 * each resume, opens the streaming screen and closes the wait screen.
 */
package jp.co.ralretro.base.activity;

import android.content.Context;
import android.content.Intent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimerTask;

import app.common.AppUtil;
import app.dialog.WaitDialogActivity;

final class ActivityTimerTask extends TimerTask {
    /**
     * Fixed at construction; run reads it to pick the branch, and ids outside 0, 1 and 3 all take
     * the default.
     */
    public final int id;
    final WaitDialogActivity owner;

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        switch (id) {
            // Owner must be a StreamingModeActivity for ids 0, 1 and 3.
            case 0:
                // With no game server connection the write is skipped, but release and finish
                // still happen.
                if (StreamingModeActivity.gameServerConnected) {
                    // Appends, so each timeout adds another entry to the same file.
                    try (FileOutputStream stream = ((StreamingModeActivity) this.owner).openFileOutput("technobrain", Context.MODE_APPEND)) {
                        stream.write("timeout".getBytes());
                    } catch (IOException ignored) {
                    }
                }
                ((StreamingModeActivity) this.owner).releaseStreaming();
                ((StreamingModeActivity) this.owner).finish();
                break;
            case 1:
                // The dialog can only be built on the UI thread, so id 3 runs there.
                this.owner.runOnUiThread(new ActivityTimerTask(this.owner, 3));
                break;
            case 3:
                ((StreamingModeActivity) this.owner).showOrDeferDialog(AppUtil.getDefaultErrorTitle(), AppUtil.getDefaultErrorMessage());
                break;
            default:
                // The default branch needs a StreamingWaitActivity owner, or this cast throws.
                StreamingWaitActivity waitActivity = (StreamingWaitActivity) this.owner;
                Intent intent = new Intent(waitActivity.getApplicationContext(), StreamingModeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                waitActivity.startActivity(intent);
                // Zero for both animation resources swaps screens with no visible transition.
                waitActivity.overridePendingTransition(0, 0);
                waitActivity.finish();
                break;
        }
    }

    public ActivityTimerTask(WaitDialogActivity waitDialogActivity, int i) {
        this.id = i;
        this.owner = waitDialogActivity;
    }
}
