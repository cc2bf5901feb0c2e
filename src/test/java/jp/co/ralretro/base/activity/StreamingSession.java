package jp.co.ralretro.base.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import gameservice.GameService;
import jp.co.ralretro.base.nativeInterface.GCGamePad;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test rule: the game service stand-in and a streaming screen started the way the launcher
 * starts it, with a session the service gave; both end after each test.
 */
final class StreamingSession extends ExternalResource {
    GameService service;
    ActivityController<StreamingModeActivity> controller;
    StreamingModeActivity activity;

    @Override
    protected void before() throws Exception {
        // Both numbers are 0, and the service's printed output goes into a buffer that nothing
        // reads.
        service = new GameService(0, 0, new PrintStream(new ByteArrayOutputStream()));
    }

    @Override
    protected void after() {
        try {
            close();
        } catch (Exception e) {
            // The checked failure is wrapped, since after() may not throw one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends this session and starts a new service, for a test that needs a second screen.
     */
    void restart() throws Exception {
        close();
        // Clearing the controller keeps the later after() from finishing the screen a second time;
        // that close still stops the new service.
        controller = null;
        before();
    }

    static Intent intent(String systemType, long startTime, JSONObject session) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingModeActivity.class);
        intent.putExtra("hostname", "127.0.0.1");
        // The port and token come from the session JSON the service returned.
        intent.putExtra("port", session.getInt("port"));
        intent.putExtra("securitytoken", session.getString("token"));
        intent.putExtra("starttime", startTime);
        intent.putExtra("userinfo", "ABCDEFGHIJKL");
        intent.putExtra("systemtype", systemType);
        return intent;
    }

    JSONObject newSession() throws Exception {
        // Asks the service's start-game path for a session and parses the UTF-8 JSON reply, which
        // holds at least a port and a token.
        URL url = new URL(service.baseUrl() + GameService.START_GAME_PATH + "?user=ABCDEFGHIJKL&time=1&mode=0");
        try (InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /**
     * Opens the streaming screen and waits until the native client has sent the token.
     */
    StreamingModeActivity open(String systemType) throws Exception {
        JSONObject session = newSession();
        controller = Robolectric.buildActivity(StreamingModeActivity.class,
                intent(systemType, System.currentTimeMillis(), session)).setup();
        activity = controller.get();
        // The token line is the sign that the native client has connected to the service.
        awaitLine("TOKEN " + session.getString("token"));
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void awaitLine(String line) throws InterruptedException {
        // Polls every 10 ms for at most 5 s, running the main looper on each pass so posted work
        // that sends lines can go ahead. The final assert fails with everything received so far.
        long deadline = System.currentTimeMillis() + 5000;
        while (!service.received().contains(line) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(line + " in " + service.received(), service.received().contains(line));
    }

    /**
     * Sends a server line and waits for the app to have handled it.
     */
    void fromServer(String line) throws InterruptedException {
        service.send(line);
        // A fixed 300 ms wait, then an idle, lets the app's reader handle the line before the
        // caller checks.
        Thread.sleep(300);
        idle();
    }

    void touch(int action, float x, float y) {
        // The uptime is used as both down and event time, so the screen's timing checks see the
        // real gaps made by the test's sleeps.
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Touches the centre of the view.
     */
    void tap(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        touch(MotionEvent.ACTION_DOWN, location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
    }

    private void close() throws Exception {
        GCGamePad.stop();
        // The screen is finished and driven through pause, stop and destroy only if one was opened
        // and not yet destroyed.
        if (controller != null && !activity.isDestroyed()) {
            activity.finish();
            controller.pause().stop().destroy();
        }
        // The service is stopped in every case, even when no screen was opened.
        service.stop();
    }
}
