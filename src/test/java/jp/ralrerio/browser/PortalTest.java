/*
 * Runs the launcher against a local GameService and checks how its WebViewClient routes links,
 * reports page errors and handles session requests. Each test starts a fresh service, stores its
 * base URL under GAME_SERVICE_KEY before building the activity, and stops the service afterwards.
 * Session requests run on activity.worker, so tests join that thread and then idle the main looper
 * before reading the started intent or the latest dialog. The next started intent is consumed when
 * read, so each link is checked against only what it started.
 */
package jp.ralrerio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.preference.PreferenceManager;

import game.endpoints.ServerEndpoints;
import gameservice.GameService;
import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.ralretro.base.activity.WebViewContainerActivity;

import java.io.PrintStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    private GameService service;
    private GCBrowserActivity activity;

    @Before
    public void start() throws Exception {
        // The service's printed output goes to an in-memory stream the test never reads.
        service = new GameService(0, 0, new PrintStream(new ByteArrayOutputStream()));
        // commit writes synchronously, so the activity built next already sees the service
        // address.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(GCBrowserActivity.GAME_SERVICE_KEY, service.baseUrl()).commit();
        activity = Robolectric.buildActivity(GCBrowserActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        service.stop();
    }

    private WebViewClient client() {
        return shadowOf(activity.webView).getWebViewClient();
    }

    @Test
    public void launchShowsPortalAndRecordsDecoderCheck() throws Exception {
        // Polls every 50 ms for up to 5 s until the decoder check has stored its flag.
        long deadline = System.currentTimeMillis() + 5000;
        while (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("streaming_hwdecode_key", false)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("streaming_hwdecode_key", false));
        // Waits a further 700 ms and idles the looper before checking that the index page is
        // loaded.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServerEndpoints.indexUrl, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void freePlayOpensStreamingWithSession() throws Exception {
        // The free link is taken over by the client and starts a session request on the worker
        // thread.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "purchase://adatour_free"));
        activity.worker.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamingModeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("127.0.0.1", intent.getStringExtra("hostname"));
        assertTrue(intent.getIntExtra("port", 0) > 0);
        assertNotNull(intent.getStringExtra("securitytoken"));
        assertEquals(activity.freeUserId, intent.getStringExtra("userinfo"));
        // The start time in the intent must be within 5 s of now.
        assertTrue(System.currentTimeMillis() - intent.getLongExtra("starttime", 0) < 5000);
    }

    private String text(int id) {
        return activity.getString(id);
    }

    private AlertDialog alert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Consumes the intent it returns, so a second call sees only later starts.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void purchaseLinksKeepBillingAndLoginChecks() throws Exception {
        // With billing not ready a purchase link gives the login error; once a household id is
        // set, a purchased start gives the charge error.
        activity.billingReady = false;
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "purchase://item1"));
        assertEquals(text(R.string.errorUserLoginInfoIsEmpty), shadowOf(alert()).getMessage());
        activity.householdId = "HOUSEHOLD0001";
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "gamestart://adatour_purchase"));
        assertEquals(text(R.string.errorPurchaseChargeFailed), shadowOf(alert()).getMessage());

        // The store answers: the purchase is unpaid, so the purchase page opens.
        activity.billingReady = true;
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "PURCHASE://Item2"));
        // The item id is stored in lower case whatever the link's case.
        assertEquals("item2", GCBrowserActivity.itemId);
        assertEquals(ServerEndpoints.purchaseUrl + "free=ON", shadowOf(activity.webView).getLastLoadedUrl());
        // With an expiry date set the same item opens the purchase page with gamestart=ON instead
        // of free=ON.
        activity.expiredDate = 1700000000000L;
        client().shouldOverrideUrlLoading(activity.webView, "purchase://item2");
        assertEquals(ServerEndpoints.purchaseUrl + "gamestart=ON", shadowOf(activity.webView).getLastLoadedUrl());

        // No signature from the store: no purchased start.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "gamestart://adatour_purchase"));
        assertEquals(text(R.string.errorPurchaseChargeFailed), shadowOf(alert()).getMessage());
        // The failed start leaves no household id and no worker thread.
        assertEquals(null, activity.householdId);
        assertEquals(null, activity.worker);
        // Without a user the game service refuses the session.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "gamestart://adatour_purchase"));
        // This time a worker runs, and the refusal shows as the unknown-error dialog with no
        // screen started.
        activity.worker.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.errorUnknownError), shadowOf(alert()).getMessage());
        assertEquals(null, nextStarted());
    }

    @Test
    public void otherLinksAreRoutedByScheme() throws Exception {
        // A web link under this host opens the page container with back target 1.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "https://www2.cloudgame.example/HELP/Page.html"));
        Intent help = nextStarted();
        assertEquals(WebViewContainerActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://www2.cloudgame.example/HELP/Page.html", help.getStringExtra("intent_key_open_url"));
        assertEquals(1, help.getIntExtra("intent_key_back_activity", 0));

        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "info://settings"));
        Intent info = nextStarted();
        assertEquals(BrowserPreferenceActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(activity.freeUserId, info.getStringExtra("userinfo"));
        // Opening the settings leaves a 12-character household id on the activity.
        assertEquals(12, activity.householdId.length());

        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "back://top"));
        assertEquals(null, nextStarted());
        assertFalse(client().shouldOverrideUrlLoading(activity.webView, "https://www2.cloudgame.example/top.html"));

        // exbrowsers becomes https and exbrowser becomes http, with the rest of the address kept.
        client().onPageFinished(activity.webView, "exbrowsers://shop.example/Item");
        assertEquals("https://shop.example/Item", nextStarted().getData().toString());
        client().onPageFinished(activity.webView, "exbrowser://shop.example/a");
        assertEquals("http://shop.example/a", nextStarted().getData().toString());

        // Both links are opened with ACTION_VIEW and passed on unchanged.
        for (String link : new String[] {"market://details?id=App", "https://service.example/Page"}) {
            assertTrue(client().shouldOverrideUrlLoading(activity.webView, link));
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getData().toString());
        }
        // The inquiry page's address ends with the household id, and the launcher finishes.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "inquiry://adatour_purchase"));
        Intent inquiry = nextStarted();
        assertEquals("https://www2.service.example/game/user/input?ref=singleApp&notes=" + activity.householdId,
                inquiry.getStringExtra("intent_key_open_url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageErrorsGiveTheErrorDialogWithCode() {
        client().onReceivedError(activity.webView, WebViewClient.ERROR_CONNECT, "refused", "https://x");
        assertEquals(text(R.string.errorDialogTitle), shadowOf(alert()).getTitle());
        // The message is the error's text, a newline, then the error code, e.g. "\n-6" for
        // ERROR_CONNECT.
        assertEquals(text(R.string.netErrorDisplayNotification) + "\n-6", shadowOf(alert()).getMessage());
        client().onReceivedError(activity.webView, WebViewClient.ERROR_BAD_URL, "bad", "https://x");
        assertEquals(text(R.string.netErrorBadUrl) + "\n-12", shadowOf(alert()).getMessage());
        AlertDialog shown = alert();
        // An unsupported scheme and a positive code give no new dialog, so the latest stays the
        // one saved before.
        client().onReceivedError(activity.webView, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "scheme", "x://y");
        client().onReceivedError(activity.webView, 5, "positive", "https://x");
        assertEquals(shown, alert());
        // An unknown negative code uses the generic text with its own code appended.
        client().onReceivedError(activity.webView, -99, "other", "https://x");
        assertEquals(text(R.string.netErrorUnknownError) + "\n-99", shadowOf(alert()).getMessage());

        // As WebView reports it now: a part of the page failing gives no dialog, the page does.
        shown = alert();
        fail(false, WebViewClient.ERROR_CONNECT);
        assertEquals(shown, alert());
        fail(true, WebViewClient.ERROR_CONNECT);
        assertEquals(text(R.string.netErrorDisplayNotification) + "\n-6", shadowOf(alert()).getMessage());
    }

    private void fail(boolean mainFrame, int code) {
        // The proxy answers every method with mainFrame, so isForMainFrame reports whether the
        // whole page failed.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
        client().onReceivedError(activity.webView, request, new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "failed"; }
        });
    }

    @Test
    public void failedSessionRequestGivesTheAlertForItsCode() throws Exception {
        // With the service stopped the session request is refused and gives the connection-refused
        // alert.
        service.stop();
        client().shouldOverrideUrlLoading(activity.webView, "purchase://adatour_free");
        activity.worker.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.streamingErrorDialogTitle), shadowOf(alert()).getTitle());
        assertEquals(text(R.string.errorGMSConnectionRefused), shadowOf(alert()).getMessage());

        // Each pair is an error code and the message it must give; 7 has no entry of its own and
        // falls to the unknown error.
        int[][] codes = {{102, R.string.errorTimeout}, {2, R.string.errorNetworkError}, {17, R.string.errorGMSConnectionRefused}, {7, R.string.errorUnknownError}};
        for (int[] code : codes) {
            activity.errorCode = code[0];
            // The task is run directly on the test thread with the worker from the last request.
            new ErrorMessageTask(activity.worker).run();
            assertEquals(text(code[1]), shadowOf(alert()).getMessage());
        }
    }
}
