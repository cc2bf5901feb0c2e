/*
 * Settings screen that takes the userinfo extra, hosts a BrowserPreferenceFragment keyed by it,
 * and keeps the system bars hidden. On the back key or its back button it starts GCBrowserActivity
 * and finishes itself.
 */
package jp.ralrerio.browser;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.co.ralretro.base.activity.PreferenceInsetsHideRunnable;
import jp.co.ralretro.base.activity.ViewRunnable;

public class BrowserPreferenceActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the value outlives the instance: if a later launch has no extras, the previous
     * value is reused for the fragment.
     */
    private static String userInfo;

    private void hideSystemBars() {
        // Posted to the main looper rather than run inline, so it runs after the current lifecycle
        // callback returns; below API 30 a ViewRunnable is used, otherwise a
        // PreferenceInsetsHideRunnable.
        new Handler(Looper.getMainLooper()).post(Build.VERSION.SDK_INT < 30 ? new ViewRunnable(this, 0) : new PreferenceInsetsHideRunnable(this));
    }

    private void returnToBrowser() {
        Intent intent = new Intent(getApplicationContext(), GCBrowserActivity.class);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only the back key's down event is consumed; its up event and every other key reach the
        // default handling.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(keyEvent);
        }
        returnToBrowser();
        return true;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.browser_back_button) {
            returnToBrowser();
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        hideSystemBars();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userInfo = extras.getString("userinfo");
        }
        setContentView(R.layout.browser_setting);
        // On recreation the fragment manager restores the existing fragment, so adding one only
        // when there is no saved state avoids a duplicate.
        if (bundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            new BrowserPreferenceFragment();
            String str = userInfo;
            Fragment browserPreferenceFragment = new BrowserPreferenceFragment();
            Bundle bundle2 = new Bundle();
            // This is PreferenceFragmentCompat's root-key argument, which arrives as rootKey in
            // BrowserPreferenceFragment.onCreatePreferences; a null userInfo there leaves the
            // screen empty.
            bundle2.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", str);
            browserPreferenceFragment.setArguments(bundle2);
            transaction.replace(R.id.browser_setting_content, browserPreferenceFragment);
            transaction.commit();
        }
        Button button = (Button) findViewById(R.id.browser_back_button);
        button.setText(R.string.browser_back_label);
        button.setBackgroundResource(R.drawable.btn_browser_back);
        button.setOnClickListener(this);
        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    protected final void onResume() {
        hideSystemBars();
        super.onResume();
    }

    @Override
    protected final void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
