/*
 * Drives a running streaming screen through the StreamingSession rule and checks how it reacts to
 * CLOSE lines, to going into the background, to the reset button and to touch idleness. Before
 * each test the rule opens a session with system type "0x101". Tests that need a fresh screen call
 * restart and then open again. Dialogs are read as the latest shown AlertDialog, so each check
 * reads whatever the step just before it raised. Timers are driven by idling the main looper, by
 * sleeping past their delay, or by running ActivityTimerTask on its own thread and joining it.
 */
package jp.co.ralretro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StreamingSessionTest {
    /**
     * As a JUnit rule the session is set up and torn down around every test; it holds the
     * activity, its controller and the service whose received lines the tests inspect.
     */
    @Rule
    public final StreamingSession session = new StreamingSession();

    @Before
    public void start() throws Exception {
        session.open("0x101");
    }

    /**
     * Only the most recently shown dialog is returned, so callers must read it right after the
     * action that raises it.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Resolves a string resource through the application, so expected texts follow the app's
     * resources rather than literals.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void closeReasonGivesItsDialogAndOkEndsTheSession() throws Exception {
        // Reason 1 gives its own title and message; pressing OK must both finish the activity and
        // broadcast the stop-web-session action.
        session.fromServer("CLOSE 1 7");
        assertEquals(text(2131689591), shadowOf(dialog()).getTitle());
        assertEquals(text(2131689590), shadowOf(dialog()).getMessage());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the finish and the broadcast caused by the click have
        // happened before the checks.
        StreamingSession.idle();
        assertTrue(session.activity.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "jp.ralrerio.browser.stopWebSession".equals(intent.getAction())));
    }

    @Test
    public void eachCloseReasonHasItsOwnText() throws Exception {
        // Each pair is a close reason and the message resource it must show; reasons 2 and 3 share
        // one message, so several reasons can map to the same text.
        int[][] reasons = {{2, 2131689592}, {3, 2131689592}, {13, 2131689630}};
        for (int[] reason : reasons) {
            // A fresh screen per reason keeps one reason's dialog from being read as the next
            // one's.
            session.restart();
            session.open("0x101");
            session.fromServer("CLOSE " + reason[0] + " 0");
            assertEquals(text(reason[1]), shadowOf(dialog()).getMessage());
        }
        // Only the last dialog's title is checked: reason 13 uses the default error title.
        assertEquals(text(jp.co.ralretro.muso8.R.string.default_error_title), shadowOf(dialog()).getTitle());
        session.restart();
        session.open("0x101");
        // Reason 5 finishes at once without a dialog, which shows as the latest dialog still being
        // the one from before.
        AlertDialog before = dialog();
        session.fromServer("CLOSE 5 0");
        assertTrue(session.activity.isFinishing());
        assertEquals(before, dialog());
    }

    @Test
    public void backgroundPausesNotifiesAndReturningResumes() throws Exception {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Pausing must lead to key 116 down, PAUSE 1 and key 116 up, awaited in that order, and to
        // exactly one posted notification.
        session.controller.pause();
        session.awaitLine("INPUT 116 1");
        session.awaitLine("PAUSE 1");
        session.awaitLine("INPUT 116 0");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Returning sends key 117 down and PAUSE 0 and removes the notification.
        session.controller.resume();
        session.awaitLine("INPUT 117 1");
        session.awaitLine("PAUSE 0");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // The settings screen's broadcasts: stop is ignored, resume resumes again.
        session.service.received().clear();
        session.activity.sendBroadcast(new Intent(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME));
        session.activity.sendBroadcast(new Intent(StreamingModeActivity.RESUME_SESSION_BROADCAST_NAME));
        StreamingSession.idle();
        // The resume broadcast brings another INPUT 117 1, while the absence of PAUSE 1 shows the
        // stop broadcast has no effect here.
        session.awaitLine("INPUT 117 1");
        assertFalse(session.service.received().contains("PAUSE 1"));

        // Clearing the task from recents cancels the notification.
        session.controller.pause();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The service is built directly and its removal callback is called with a null intent; the
        // count falling to zero shows that callback cancels the notification.
        Robolectric.setupService(StreamingModeActivity.OnClearFromRecentService.class).onTaskRemoved(null);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // What the 3-minute background timer runs on its own thread ends the session.
        Thread timer = new Thread(new ActivityTimerTask(session.activity, 0), "BackgroundedIdleTimer");
        // join makes the finish check wait until the task has run on the other thread.
        timer.start();
        timer.join();
        assertTrue(session.activity.isFinishing());
    }

    @Test
    public void resetButtonSendsResetAndOtherChoicesCancelSession() throws Exception {
        // The reset button raises a confirmation dialog with its own message.
        session.activity.findViewById(jp.co.ralretro.muso8.R.id.streaming_gamepad_reset).performClick();
        assertEquals(text(2131689601), shadowOf(dialog()).getMessage());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK sends the reset input 65535 as press then release, and the session stays open.
        session.awaitLine("INPUT 65535 1");
        session.awaitLine("INPUT 65535 0");
        assertFalse(session.activity.isFinishing());

        session.activity.findViewById(jp.co.ralretro.muso8.R.id.streaming_gamepad_reset).performClick();
        // Back on the dialog counts as a cancel and finishes the activity, as the negative button
        // does in the next test.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(session.activity.isFinishing());
    }

    @Test
    public void resetDialogNegativeButtonCancelsSession() throws Exception {
        session.activity.findViewById(jp.co.ralretro.muso8.R.id.streaming_gamepad_reset).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StreamingSession.idle();
        assertTrue(session.activity.isFinishing());
    }

    @Test
    public void controlsFadeAfterInactivityAndMenuHoldHidesButtons() throws Exception {
        // After 2 s of main-looper time this view must already be gone.
        View left = session.activity.findViewById(2131231040);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, left.getVisibility());
        // Holding the menu button shows the buttons; 3 s later the hold timer hides them.
        session.tap(session.activity.findViewById(2131230890));
        assertEquals(View.VISIBLE, left.getVisibility());
        // Real time is slept, 300 ms past the 3 s hold delay, then the looper is idled so the
        // hiding posted back to the main thread runs.
        Thread.sleep(3300);
        StreamingSession.idle();
        assertEquals(View.GONE, left.getVisibility());

        // 5 s without a touch fades the controls out.
        session.touch(MotionEvent.ACTION_DOWN, 150, 200);
        session.touch(MotionEvent.ACTION_UP, 150, 200);
        Animation before = StreamingGamepadOverlay.anchorView.getAnimation();
        assertTrue(before == null || before.getDuration() == 0);
        // 5.4 s covers the 5 s idle delay with margin; the fade then found on the anchor view
        // lasts 1000 ms.
        Thread.sleep(5400);
        StreamingSession.idle();
        Animation fade = StreamingGamepadOverlay.anchorView.getAnimation();
        assertEquals(1000, fade.getDuration());
    }
}
