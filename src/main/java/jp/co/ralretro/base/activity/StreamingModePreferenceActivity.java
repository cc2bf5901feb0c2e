/*
 * Streaming settings screen: it hosts the settings fragment, hides the system bars, keeps the
 * screen on, and goes back to the streaming screen on back or its one button. Its pause, resume
 * and leave-hint callbacks broadcast stop or resume actions for the session. The leaving flag
 * blocks those broadcasts when the exit leads back to streaming.
 */
package jp.co.ralretro.base.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import gamepad.StreamingSettingsFragment;

public class StreamingModePreferenceActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so a relaunch without extras reuses the last values when it builds a new fragment.
     */
    private static int gamePadMode;
    private static String userInfo;
    /**
     * Set just before the switch to streaming, and cleared by the next onPause or onResume.
     */
    private boolean leaving = false;

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // API 30 and above hide the bars through the insets controller; older versions use
        // ViewRunnable id 0. Posting runs either one after onCreate returns.
        if (Build.VERSION.SDK_INT >= 30) {
            new Handler(Looper.getMainLooper()).post(new PreferenceInsetsHideRunnable(this));
        } else {
            new Handler(Looper.getMainLooper()).post(new ViewRunnable(this, 0));
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gamePadMode = extras.getInt("gamepadmode");
            userInfo = extras.getString("userinfo");
        }
        // The fragment only on first creation; with a saved state the fragment manager restores it.
        setContentView(R.layout.streaming_setting);
        if (bundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, new StreamingSettingsFragment().newInstance(userInfo, gamePadMode));
            transaction.commit();
        }
        // The layout's OK button is relabelled as a back button and connected to onClick.
        Button button = (Button) findViewById(R.id.setup_ok_button);
        button.setText(R.string.setup_back_label);
        button.setBackgroundResource(R.drawable.btn_brownish_yellow);
        button.setOnClickListener(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void openStreamingMode() {
        // Set first, so onUserLeaveHint and onPause, which this switch triggers, send no stop
        // broadcast.
        this.leaving = true;
        Intent intent = new Intent(getApplicationContext(), StreamingModeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override // android.app.Activity
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // A back press switches to streaming and is consumed; the release and all other keys go to
        // the default dispatch.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            openStreamingMode();
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.setup_ok_button) {
            openStreamingMode();
        }
    }

    @Override // android.app.Activity
    protected final void onPause() {
        super.onPause();
        // Leaving by back or the button skips the broadcast; onUserLeaveHint, which runs first,
        // leaves the flag for this callback to clear.
        if (!this.leaving) {
            // The intent carries only an action, so it reaches any receiver registered for that
            // action.
            for (String str : new String[]{"jp.co.ralretro.muso8.stopStreamingSession"}) {
                Intent intent = new Intent(str);
                sendBroadcast(intent);
            }
            return;
        }
        // A flagged pause sends nothing and clears the flag, so the next unflagged pause
        // broadcasts again.
        this.leaving = false;
    }

    @Override // android.app.Activity
    protected final void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate, unless the flag is
        // set.
        if (!this.leaving) {
            for (String str : new String[]{"jp.co.ralretro.muso8.resumeStreamingSession"}) {
                Intent intent = new Intent(str);
                sendBroadcast(intent);
            }
            return;
        }
        this.leaving = false;
    }

    @Override // android.app.Activity
    protected final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called when the user leaves, for example by home, just before onPause, and it sends the
        // same stop action.
        if (!this.leaving) {
            for (String str : new String[]{"jp.co.ralretro.muso8.stopStreamingSession"}) {
                Intent intent = new Intent(str);
                sendBroadcast(intent);
            }
            return;
        }
    }
}
