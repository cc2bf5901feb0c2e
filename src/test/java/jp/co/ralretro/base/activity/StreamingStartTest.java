/*
 * Checks how the streaming screen starts: the video view chosen by system type, the refusal of
 * missing or stale launch extras, the render timeout and the wait screen. Sessions are opened
 * through the StreamingSession rule or by building the activity directly from
 * StreamingSession.intent with a chosen start time. Error dialogs are found among every dialog
 * Robolectric recorded as shown and matched by title, so a later dialog cannot hide an earlier
 * error.
 */
package jp.co.ralretro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import app.render.NativeBufferView;
import app.render.NativeGLView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StreamingStartTest {
    @Rule
    public final StreamingSession session = new StreamingSession();

    /**
     * Scans all shown dialogs, not just the latest; titles are compared through String.valueOf, so
     * a null title becomes "null" and never matches.
     */
    private static boolean errorDialogShown(String title) {
        return ShadowAlertDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog
                && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())));
    }

    /**
     * Takes the first child of the content view's first child, so it relies on the video view
     * being placed first in the layout.
     */
    private static Class<?> videoView(StreamingModeActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0).getClass();
    }

    @Test
    public void goodExtrasStartTheClientWithTheViewOfTheSystemType() throws Exception {
        // Type 0x101 draws through NativeGLView, and the client announces itself with the NAME
        // line.
        StreamingModeActivity activity = session.open("0x101");
        assertEquals(NativeGLView.class, videoView(activity));
        session.awaitLine("NAME SingleGameApp Android");

        // Other system types draw through the buffer view; one streaming screen at a time.
        session.restart();
        JSONObject other = session.newSession();
        session.controller = Robolectric.buildActivity(StreamingModeActivity.class,
                StreamingSession.intent("0x280", System.currentTimeMillis(), other)).setup();
        session.activity = session.controller.get();
        assertEquals(NativeBufferView.class, videoView(session.activity));
    }

    @Test
    public void missingOrStaleExtrasGiveTheErrorDialog() throws Exception {
        String title = RuntimeEnvironment.getApplication().getString(jp.co.ralretro.muso8.R.string.default_error_title);
        // A start time 6000 ms in the past makes the extras stale, which must give the default
        // error dialog.
        JSONObject stale = session.newSession();
        Robolectric.buildActivity(StreamingModeActivity.class,
                StreamingSession.intent("0x101", System.currentTimeMillis() - 6000, stale)).setup();
        assertTrue(errorDialogShown(title));
        // Forgetting the recorded dialogs keeps the first case's dialog from satisfying the second
        // check.
        ShadowAlertDialog.reset();
        // An intent with no extras at all gives the same dialog.
        Robolectric.buildActivity(StreamingModeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StreamingModeActivity.class)).setup();
        assertTrue(errorDialogShown(title));
        // The 300 ms wait gives any token send time to happen before checking that no received
        // line begins with TOKEN.
        Thread.sleep(300);
        assertFalse(session.service.received().stream().anyMatch(line -> line.startsWith("TOKEN")));
    }

    @Test
    public void renderTimeoutWithoutFrameGivesErrorDialogAndFrameCancelsIt() throws Exception {
        StreamingModeActivity activity = session.open("0x101");
        // Opening a session starts the static render timer.
        assertNotNull(StreamingModeActivity.mRenderTimer);
        // What the 30 s render timer runs on its own thread when no frame came.
        Thread timer = new Thread(new ActivityTimerTask(activity, 1), "RenderTimer");
        timer.start();
        timer.join();
        StreamingSession.idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(jp.co.ralretro.muso8.R.string.default_error_message),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());

        // A FRAME line clears the timer field, so no render timeout can follow.
        session.fromServer("FRAME");
        assertNull(StreamingModeActivity.mRenderTimer);

        // Asked for while the screen is away, the dialog shows on the next return only.
        session.controller.pause();
        // Task 3 runs while paused; after resume, pause, resume the shown count grows by exactly
        // one, so the dialog shows on the first return and not again.
        new ActivityTimerTask(activity, 3).run();
        int shown = ShadowAlertDialog.getShownDialogs().size();
        session.controller.resume().pause().resume();
        assertEquals(shown + 1, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void waitScreenReturnsToStreamingAfterThreeSeconds() throws Exception {
        // The wait screen sets its content view and starts nothing at once.
        StreamingWaitActivity wait = Robolectric.buildActivity(StreamingWaitActivity.class).setup().get();
        assertNotNull(wait.findViewById(android.R.id.content));
        assertNull(shadowOf(wait).getNextStartedActivity());
        // After 3.3 s of real time it must have started the streaming screen and be finishing.
        Thread.sleep(3300);
        Intent next = shadowOf(wait).getNextStartedActivity();
        assertEquals(StreamingModeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(wait.isFinishing());
    }
}
