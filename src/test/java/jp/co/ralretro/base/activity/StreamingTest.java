package jp.co.ralretro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import gameservice.GameService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StreamingTest {
    private GameService service;
    private ActivityController<StreamingModeActivity> controller;

    @Before
    public void start() throws Exception {
        service = new GameService(0, 0, new PrintStream(new ByteArrayOutputStream()));
    }

    @After
    public void stop() throws Exception {
        service.stop();
    }

    private StreamingModeActivity open(String systemType) throws Exception {
        java.net.ServerSocket probe = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingModeActivity.class);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(service.baseUrl() + GameService.START_GAME_PATH + "?user=ABCDEFGHIJKL&time=1&mode=0").openConnection();
        org.json.JSONObject session = new org.json.JSONObject(new String(c.getInputStream().readAllBytes()));
        intent.putExtra("hostname", "127.0.0.1");
        intent.putExtra("port", session.getInt("port"));
        intent.putExtra("securitytoken", session.getString("token"));
        intent.putExtra("starttime", System.currentTimeMillis());
        intent.putExtra("userinfo", "ABCDEFGHIJKL");
        intent.putExtra("systemtype", systemType);
        controller = Robolectric.buildActivity(StreamingModeActivity.class, intent).setup();
        awaitLine("TOKEN " + session.getString("token"));
        return controller.get();
    }

    private void awaitLine(String line) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!service.received().contains(line) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(line + " in " + service.received(), service.received().contains(line));
    }

    @Test
    public void streamingStartConnectsWithToken() throws Exception {
        open("0x101");
        awaitLine("NAME SingleGameApp Android");
    }
}
