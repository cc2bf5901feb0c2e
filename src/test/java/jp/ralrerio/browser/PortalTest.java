package jp.ralrerio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import androidx.preference.PreferenceManager;

import game.endpoints.ServerEndpoints;
import gameservice.GameService;
import jp.co.ralretro.base.activity.StreamingModeActivity;

import java.io.PrintStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    private GameService service;
    private GCBrowserActivity activity;

    @Before
    public void start() throws Exception {
        service = new GameService(0, 0, new PrintStream(new ByteArrayOutputStream()));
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
        long deadline = System.currentTimeMillis() + 5000;
        while (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("streaming_hwdecode_key", false)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("streaming_hwdecode_key", false));
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServerEndpoints.indexUrl, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void freePlayOpensStreamingWithSession() throws Exception {
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "purchase://adatour_free"));
        activity.worker.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamingModeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("127.0.0.1", intent.getStringExtra("hostname"));
        assertTrue(intent.getIntExtra("port", 0) > 0);
        assertNotNull(intent.getStringExtra("securitytoken"));
        assertEquals(activity.freeUserId, intent.getStringExtra("userinfo"));
        assertTrue(System.currentTimeMillis() - intent.getLongExtra("starttime", 0) < 5000);
    }
}
