/*
 * Shows one web page in a WebView, with a back button that returns to a screen chosen by an
 * integer intent extra. The URL comes from another extra. With no network, a retry dialog is shown
 * once instead, and the page and message view are hidden. Going back by the button or the back key
 * sets the returning flag, opens the chosen screen and finishes this one. The flag stops
 * onUserLeaveHint from sending the stop-session broadcast that other exits send when the back
 * target is the streaming settings screen.
 */
package jp.co.ralretro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import alert.MessageDialogBuilder;
import app.common.AppUtil;
import app.dialog.WaitDialogActivity;
import jp.ralrerio.browser.BrowserPreferenceActivity;
import jp.ralrerio.browser.GCBrowserActivity;
import app.common.AppLog;

public class WebViewContainerActivity extends WaitDialogActivity {
    private static final String INTENT_KEY_BACK_ACTIVITY = "intent_key_back_activity";
    public static final int NO_BACK_TARGET = 0;
    public static final int resourceId = R.layout.webview_container;
    private static final String PARAM_KEY_OPEN_URL = "intent_key_open_url";
    TextView messageView;
    private Class backActivityClass;
    /**
     * True while this screen hands over to its back target, and cleared by onUserLeaveHint.
     */
    private boolean returning;
    private WebView webView;
    /**
     * Once set, later calls to showLoadFailureDialog return at once; nothing resets it.
     */
    boolean dialogShown = false;

    @Override // android.app.Activity
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.webview_container);
        TextView textView = (TextView) findViewById(R.id.messageView);
        this.messageView = textView;
        textView.setText(R.string.webview_loading);
        Button button = (Button) findViewById(R.id.btnBack);
        button.setText(R.string.base_back_label);
        button.setOnClickListener(new WebViewClickListener(this));
        this.webView = (WebView) findViewById(R.id.webView);
        this.webView.setWebViewClient(new WebViewPageClient(this));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setVerticalScrollbarOverlay(true);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setOnLongClickListener(new ConsumeLongClickListener());
        hideSystemUi();
        // Loads only when a network is connected; otherwise the retry dialog is shown and nothing is
        // loaded.
        if (AppUtil.isNetworkConnected()) {
            String stringExtra = getIntent().getStringExtra(PARAM_KEY_OPEN_URL);
            AppLog.info("openUrl:" + stringExtra);
            this.webView.loadUrl(stringExtra);
        } else {
            showLoadFailureDialog();
        }
        // The back target is read after the load or dialog has started, so a missing or zero extra
        // throws only then.
        int intExtra = getIntent().getIntExtra(INTENT_KEY_BACK_ACTIVITY, 0);
        if (intExtra == 0) {
            throw new RuntimeException("notfound INTENT_KEY_BACK_ACTIVITY");
        }
        // 1: browser, 2: browser settings, 3: streaming settings
        if (intExtra == 1) {
            this.backActivityClass = GCBrowserActivity.class;
            return;
        }
        if (intExtra == 2) {
            this.backActivityClass = BrowserPreferenceActivity.class;
            return;
        } else if (intExtra != 3) {
            return;
        }
        this.backActivityClass = StreamingModePreferenceActivity.class;
    }

    @Override // android.app.Activity
    protected final void onDestroy() {
        super.onDestroy();
        // Looked up before teardown so the WebView can be detached from its parent before destroy.
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.rlWebViewClient);
        WebView webView = this.webView;
        if (webView != null) {
            webView.stopLoading();
            unregisterForContextMenu(webView);
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.setFocusable(true);
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
        }
        // Dropping the reference lets the destroyed view be collected.
        this.webView = null;
    }

    /**
     * Static form of openBackActivity for callers that hold only the activity.
     */
    static void returnToBackActivity(WebViewContainerActivity webViewContainerActivity) {
        webViewContainerActivity.openBackActivity();
    }

    final void openBackActivity() {
        // Set first, so onUserLeaveHint, which this start can trigger, skips the stop broadcast.
        this.returning = true;
        startActivity(new Intent(getApplicationContext(), this.backActivityClass));
        finish();
    }

    final void showLoadFailureDialog() {
        if (this.dialogShown) {
            return;
        }
        this.dialogShown = true;
        // The page and loading text are hidden, so the dialog is the only thing left on screen.
        this.webView.setVisibility(View.INVISIBLE);
        this.messageView.setVisibility(View.INVISIBLE);
        MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder();
        messageDialogBuilder.setTitle(R.string.webview_failure_title);
        messageDialogBuilder.setMessage(R.string.webview_retrymessage);
        messageDialogBuilder.setNotCancelable();
        messageDialogBuilder.setModal();
        messageDialogBuilder.setCallback(new WebViewNavigationCallback(this));
        messageDialogBuilder.build().show(getSupportFragmentManager(), "dialog");
    }

    @Override // app.dialog.WaitDialogActivity
    protected final void onBackKey() {
        // The back key opens the back target instead of just finishing this screen.
        openBackActivity();
    }

    @Override // android.app.Activity
    protected final void onPause() {
        super.onPause();
    }

    @Override // android.app.Activity
    protected final void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override // android.app.Activity
    protected final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // A leave not started by openBackActivity broadcasts stop only when the back target is the
        // streaming settings screen.
        if (!this.returning) {
            if (this.backActivityClass.equals(StreamingModePreferenceActivity.class)) {
                sendBroadcast(new Intent(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME));
                return;
            }
            return;
        }
        // A leave hint after openBackActivity only clears the flag, so a later leave from this
        // screen broadcasts again.
        this.returning = false;
    }
}
