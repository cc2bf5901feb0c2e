/*
 * Launcher activity. It shows the portal page in a JavaScript-enabled WebView, restores the stored
 * user state from private preferences, connects billing and starts a hardware decoder probe
 * thread, and a 500 ms timer then begins the page load. Link handling calls checkConnection, which
 * fetches a session as JSON from the game service, and then startStreamingActivity, which turns
 * that session into intent extras. A broadcast receiver registered here listens for a stop action;
 * onDestroy unregisters it, stops the timer and closes any open alert.
 */
package jp.ralrerio.browser;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Timer;

import app.render.NativeBufferView;
import billing.BillingService;
import game.endpoints.ServerEndpoints;
import jp.co.ralretro.base.activity.StreamingModeActivity;

/**
 * The launcher: shows the game's portal page, whose links BrowserWebViewClient routes, asks the
 * game service for a session and starts streaming with it.
 */
public class GCBrowserActivity extends AppCompatActivity {
    /**
     * Preference that points the session request at another game service, such as a local one;
     * without it the request goes to ServerEndpoints.host.
     */
    public static final String GAME_SERVICE_KEY = "game_service_url";
    /**
     * Broadcast action that FinishReceiver is registered for in onCreate.
     */
    private static final String STOP_WEB_SESSION = "jp.ralrerio.browser.stopWebSession";
    /**
     * Used for both the connect timeout and the read timeout, so each phase gives up after 10 s,
     * reported as errorCode 102.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;

    /**
     * Static, so every activity instance shares it; onBuyItemClicked buys whatever item was set
     * last.
     */
    static String itemId;

    GCBrowserActivity self;
    WebView webView;
    String currentUrl;
    /**
     * Handler on the main looper, for code on other threads that must touch views.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    int errorCode;
    // No ad view in this app; HwDecoderTestThread waits on one only when it is set.
    NativeBufferView adView;
    UrlLoaderThread worker;
    boolean callStarted;
    String freeUserId;
    String householdId;
    /**
     * -1 stands for no date, both as the initial value and as the default when preferences hold
     * none.
     */
    long purchaseDate = -1;
    long expiredDate = -1;
    String signature;
    boolean billingReady;

    private final BillingService billing = new BillingService();
    private Timer loadTimer;
    private AlertDialog alertDialog;
    private FinishReceiver finishReceiver;
    /**
     * Set only by a successful checkConnection and read by startStreamingActivity, so streaming
     * must follow a true result.
     */
    private JSONObject session;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.self = this;
        this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new BrowserWebViewClient(this));
        setContentView(this.webView);
        // State lives in this activity's private preferences; saveState writes the same four keys
        // back.
        SharedPreferences state = getPreferences(MODE_PRIVATE);
        this.householdId = state.getString("HOUSEHOLDID", null);
        this.purchaseDate = state.getLong("PURCHASEDATE", -1);
        this.expiredDate = state.getLong("EXPIREDDATE", -1);
        this.freeUserId = state.getString("FREEUSERID", null);
        // connect runs during creation, and its result is kept in billingReady.
        this.billingReady = this.billing.connect();
        new HwDecoderTestThread(this, this).start();
        this.finishReceiver = new FinishReceiver(this);
        registerReceiver(this.finishReceiver, new IntentFilter(STOP_WEB_SESSION));
        this.currentUrl = ServerEndpoints.indexUrl;
        // A daemon timer does not keep the process alive. The first page load waits 500 ms.
        this.loadTimer = new Timer("LoadTimer", true);
        this.loadTimer.schedule(new DelayedLoadTask(this), 500L);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate; otherwise the receiver would outlive the
        // activity.
        unregisterReceiver(this.finishReceiver);
        cancelTimer(this);
        resetDialogs(this);
        super.onDestroy();
    }

    final void saveState() {
        // apply writes in the background. The keys must match those read in onCreate.
        getPreferences(MODE_PRIVATE).edit()
                .putString("HOUSEHOLDID", this.householdId)
                .putLong("PURCHASEDATE", this.purchaseDate)
                .putLong("EXPIREDDATE", this.expiredDate)
                .putString("FREEUSERID", this.freeUserId)
                .apply();
    }

    final void showAlert(String title, String message) {
        // Closes any alert already showing, so at most one is open.
        resetDialogs(this);
        this.alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Asks the store to buy itemId; true when the payment went through.
     */
    final boolean onBuyItemClicked() {
        return this.billing.purchase(itemId);
    }

    /**
     * Asks the game service for a session for the user. On success the session is kept for
     * startStreamingActivity; on failure errorCode says why: 102 timeout, 17 refused, 2 network,
     * or the service's own code.
     */
    final boolean checkConnection(String user, long time, int mode) {
        // The preference replaces the default https host, and the path and query are added to
        // either one.
        String base = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString(GAME_SERVICE_KEY, "https://" + ServerEndpoints.host);
        HttpURLConnection connection = null;
        try {
            // Only the user is URL-encoded, with null sent as empty; time and mode are plain
            // numbers. For example, user "a b", time 100 and mode 1 give
            // ?user=a+b&time=100&mode=1.
            URL url = new URL(base + ServerEndpoints.startGamePath + "?user=" + URLEncoder.encode(user == null ? "" : user, "UTF-8")
                    + "&time=" + time + "&mode=" + mode);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(CONNECT_TIMEOUT_MILLIS);
            // getResponseCode sends the request, so timeouts and refused connections show up here
            // as exceptions.
            int status = connection.getResponseCode();
            // Statuses of 400 and up are read from the error stream, so an error body from the
            // service still yields its code.
            InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject answer = new JSONObject(readAll(stream));
            // A body with an error field counts as failure even with status 200, and its value
            // becomes errorCode.
            if (answer.has("error")) {
                this.errorCode = answer.getInt("error");
                return false;
            }
            this.session = answer;
            return true;
        } catch (SocketTimeoutException e) {
            // Caught before IOException, which it extends, so a timeout gets its own code.
            this.errorCode = 102;
        } catch (ConnectException e) {
            // ConnectException, also an IOException, covers a refused connection.
            this.errorCode = 17;
        } catch (IOException | JSONException e) {
            // Any other I/O failure or a body that is not JSON, such as an HTML error page, lands
            // here with code 2.
            this.errorCode = 2;
        } finally {
            // Runs on every path, including the early returns above.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after one of the exceptions above.
        return false;
    }

    private static String readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // The loop ends when read returns -1 at the end of the stream.
        for (int n; (n = stream.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        stream.close();
        // Decodes only after all bytes are in, so a multi-byte UTF-8 character split across two
        // reads stays intact.
        return bytes.toString("UTF-8");
    }

    /**
     * Gives the free user an id, made once and kept, and returns the start time in seconds.
     */
    static long startFreePlay(GCBrowserActivity activity) {
        // An id restored in onCreate skips this block, so the user keeps one id across runs.
        if (activity.freeUserId == null) {
            String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            SecureRandom random = new SecureRandom();
            StringBuilder id = new StringBuilder();
            // 12 characters, each picked from 36 choices.
            for (int i = 0; i < 12; i++) {
                id.append(letters.charAt(random.nextInt(letters.length())));
            }
            activity.freeUserId = id.toString();
            // Saved at once, so the new id survives even if no later save happens.
            activity.saveState();
        }
        // Milliseconds divided by 1000 and truncated, giving Unix seconds.
        return System.currentTimeMillis() / 1000;
    }

    static void resetDialogs(GCBrowserActivity activity) {
        // Does nothing when no alert is open. Clearing the field lets showAlert and onDestroy call
        // this repeatedly.
        if (activity.alertDialog != null) {
            activity.alertDialog.dismiss();
            activity.alertDialog = null;
        }
    }

    static void beforePurchasedGameStart(GCBrowserActivity activity) {
        resetDialogs(activity);
        // Marks that a purchased game launch has begun.
        activity.callStarted = true;
    }

    /**
     * Opens the streaming screen with the session the game service gave.
     */
    static void startStreamingActivity(GCBrowserActivity activity, String user, boolean purchased) {
        // session must come from a successful checkConnection; a missing field falls back to
        // optString's empty string or optInt's 0.
        JSONObject session = activity.session;
        Intent intent = new Intent(activity.getApplicationContext(), StreamingModeActivity.class);
        intent.putExtra("hostname", session.optString("host"));
        intent.putExtra("port", session.optInt("port"));
        intent.putExtra("securitytoken", session.optString("token"));
        // starttime is in milliseconds, unlike the seconds that startFreePlay returns.
        intent.putExtra("starttime", System.currentTimeMillis());
        intent.putExtra("userinfo", user);
        intent.putExtra("systemtype", ServerEndpoints.hexCode);
        intent.putExtra("purchase", purchased);
        intent.putExtra("playtime", session.optInt("playtime"));
        activity.startActivity(intent);
    }

    static void showErrorDialog(GCBrowserActivity activity, String message) {
        // The title comes from resources, and the message is shown as given.
        activity.showAlert(activity.getString(R.string.errorDialogTitle), message);
    }

    static void cancelTimer(GCBrowserActivity activity) {
        // Stops the pending load if it has not run yet. A cancelled Timer cannot schedule again.
        activity.loadTimer.cancel();
    }
}
