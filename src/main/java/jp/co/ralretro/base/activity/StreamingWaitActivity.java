/*
 * Wait screen between streaming sessions: it shows the wait layout with the system UI hidden. Each
 * resume schedules ActivityTimerTask id 2 on a new daemon timer, which opens the streaming screen
 * 3 s later and finishes this one.
 */
package jp.co.ralretro.base.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Timer;

import app.dialog.WaitDialogActivity;

public class StreamingWaitActivity extends WaitDialogActivity {
    public static final int NO_ANIMATION = 0;

    @Override // android.app.Activity
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.wait_dialog);
        hideSystemUi();
    }

    @Override // android.app.Activity
    protected final void onPause() {
        super.onPause();
    }

    @Override // android.app.Activity
    protected final void onResume() {
        super.onResume();
        // The timer thread is a daemon, so it does not keep the process alive.
        new Timer("WaitTimer", true).schedule(new ActivityTimerTask(this, 2), 3000L);
    }
}
