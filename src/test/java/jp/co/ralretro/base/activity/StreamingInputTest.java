package jp.co.ralretro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputManager;

@RunWith(RobolectricTestRunner.class)
public class StreamingInputTest {
    @Rule
    public final StreamingSession session = new StreamingSession();

    @Before
    public void start() throws Exception {
        session.open("0x101");
    }

    private TextView status() {
        return session.activity.findViewById(2131230892);
    }

    private View zoomButton() {
        return session.activity.findViewById(session.activity.getResources()
                .getIdentifier("gamepad_display_scaling", "id", session.activity.getPackageName()));
    }

    /**
     * Builds one event carrying two pointers, ids 0 and 1, both at y 200, at the x values given.
     */
    private static MotionEvent twoFingers(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 200;
        }
        // The pointer count 2 comes before the property and coordinate arrays; the trailing zeros
        // leave device, source and flags unset.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchOutsideButtonsBecomesPointerMessages() throws Exception {
        session.touch(MotionEvent.ACTION_DOWN, 150, 200);
        // The 40 ms sleep keeps this move past the 30 ms window after the down, so it is sent.
        Thread.sleep(40);
        session.touch(MotionEvent.ACTION_MOVE, 151, 200);
        // A move within 30 ms of the last one is dropped.
        long now = android.os.SystemClock.uptimeMillis();
        // This move comes at once after the last one. It is still reported as handled but never
        // reaches the service, which the check at the end confirms.
        assertTrue(StreamingGamepadOverlay.handleTouch(StreamingModeActivity.mHandler,
                MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 170, 200, 0), true));
        session.touch(MotionEvent.ACTION_UP, 152, 201);
        StreamingSession.idle();
        // Each pointer line carries x, y and a last field of 100 while the finger is down or
        // moving, and 0 on the up.
        session.awaitLine("TOUCH 240 150 200 100");
        session.awaitLine("TOUCH 240 151 200 100");
        session.awaitLine("TOUCH 240 152 201 0");
        assertFalse(session.service.received().contains("TOUCH 240 170 200 100"));
    }

    @Test
    public void zoomTogglesPinchesWithinOneToSixAndPans() throws Exception {
        session.tap(zoomButton());
        StreamingSession.idle();
        // The zoom toggle sets flag bit 1, and the status text shows 100%.
        assertEquals(1, StreamingGamepadOverlay.stateFlags);
        assertEquals("拡大・縮小モード（100%）", status().getText().toString());

        session.activity.onTouchEvent(twoFingers(MotionEvent.ACTION_DOWN, 100, 140));
        // The second finger lands with its pointer index 1 shifted into the action's index bits.
        session.activity.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 140));
        Thread.sleep(40);
        session.activity.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 200));
        StreamingSession.idle();
        // The fingers started 40 apart and are now 100 apart, and 100 / 40 gives 250%.
        assertEquals("拡大・縮小モード（250%）", status().getText().toString());
        Thread.sleep(40);
        session.activity.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 700));
        StreamingSession.idle();
        // A spread of 600 would go far past 600%, so the zoom is clamped at six times.
        assertEquals("拡大・縮小モード（600%）", status().getText().toString());
        Thread.sleep(40);
        session.activity.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 105));
        StreamingSession.idle();
        // The fingers are squeezed to 5 apart, and the zoom is clamped back at 100%.
        assertEquals("拡大・縮小モード（100%）", status().getText().toString());
        // After the pinch the flags read 17, which is bit 1 plus bit 16.
        assertEquals(17, StreamingGamepadOverlay.stateFlags);
        session.touch(MotionEvent.ACTION_UP, 100, 200);

        // A one-finger drag pans.
        session.touch(MotionEvent.ACTION_DOWN, 100, 200);
        Thread.sleep(40);
        session.touch(MotionEvent.ACTION_MOVE, 120, 220);
        // The drag adds bit 32, so the flags read 49; a drag starts panning while zoomed.
        assertEquals(49, StreamingGamepadOverlay.stateFlags);
        session.touch(MotionEvent.ACTION_UP, 120, 220);
        // No pointer messages while zoomed.
        assertFalse(session.service.received().contains("TOUCH 240 100 200 100"));

        session.tap(zoomButton());
        StreamingSession.idle();
        // Toggling the zoom off clears every flag and empties the status text.
        assertEquals(0, StreamingGamepadOverlay.stateFlags);
        assertEquals("", status().getText().toString());
    }

    @Test
    public void autoZoomTimerResetsZoom() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(session.activity).edit()
                .putBoolean("streaming_autozoom_checkbox_key", true).commit();
        // The broadcast makes the screen pick up the freshly committed auto-zoom preference.
        session.activity.sendBroadcast(new Intent(StreamingModeActivity.RESUME_SESSION_BROADCAST_NAME));
        StreamingSession.idle();
        session.tap(zoomButton());
        StreamingSession.idle();
        assertEquals(1, StreamingGamepadOverlay.stateFlags);
        // The 3.4 s wait outlasts the auto-zoom timer, which then turns the zoom off on its own.
        Thread.sleep(3400);
        StreamingSession.idle();
        assertEquals(0, StreamingGamepadOverlay.stateFlags);
        assertEquals("", status().getText().toString());
    }

    // Robolectric gives an event the device the host says it came from.
    private static <T extends android.view.InputEvent> T fromPad(T event, InputDevice pad) {
        ((org.robolectric.shadows.ShadowInputEvent) org.robolectric.shadow.api.Shadow.extract(event)).setDevice(pad);
        return event;
    }

    @Test
    public void gamepadKeysAndAxesReachTheClientPerPlayer() throws Exception {
        ShadowInputManager inputManager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class));
        // The X axis range is -1 to 1 with a flat band of 0.1, which the analog readings below
        // depend on.
        InputDevice pad = new InputDevice.Builder().setId(5).setName("Test Pad")
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f).build();
        inputManager.addInputDevice(pad);
        int source = InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_DPAD;
        // Each pair is a key code and an action, 0 for down and 1 for up, matching the KeyEvent
        // arguments used below.
        int[][] presses = {{KeyEvent.KEYCODE_DPAD_UP, 0}, {KeyEvent.KEYCODE_DPAD_UP, 1}, {KeyEvent.KEYCODE_DPAD_RIGHT, 0},
                {KeyEvent.KEYCODE_DPAD_LEFT, 0}, {KeyEvent.KEYCODE_BACK, 0}, {KeyEvent.KEYCODE_BUTTON_A, 0}, {KeyEvent.KEYCODE_BUTTON_A, 1}};
        for (int[] press : presses) {
            assertTrue(session.activity.dispatchKeyEvent(fromPad(new KeyEvent(0, 0, press[1], press[0], 0, 0, 5, 0, 0, source), pad)));
        }
        // Repeats are consumed and not sent again.
        assertTrue(session.activity.dispatchKeyEvent(fromPad(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_BUTTON_B, 1, 0, 5, 0, 0, source), pad)));
        // The pad's first input registers it as player 1.
        session.awaitLine("PLUGGED 1 1 Android common gamepad");
        // Each press gives one line, in order. Up down and up give -1 and 0 on one axis code, and
        // right and left give 1 and -1 on another. Back and button A send their own codes.
        for (String line : new String[] {"AXIS 1 2050 -1", "AXIS 1 2050 0", "AXIS 1 2049 1", "AXIS 1 2049 -1", "AXIS 1 109 1", "AXIS 1 96 1", "AXIS 1 96 0"}) {
            session.awaitLine(line);
        }
        assertFalse(session.service.received().contains("AXIS 1 97 1"));

        for (float x : new float[] {0.5f, 0.05f}) {
            MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
            coords[0].setAxisValue(MotionEvent.AXIS_X, x);
            assertTrue(session.activity.dispatchGenericMotionEvent(fromPad(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                    properties, coords, 0, 0, 1, 1, 5, 0, InputDevice.SOURCE_JOYSTICK, 0), pad)));
        }
        // An X of 0.5 comes out as 16384, that is 0.5 times 32768.
        session.awaitLine("ANALOG 1 0 16384");
        // An X of 0.05 lies inside the 0.1 flat band and comes out as 0.
        session.awaitLine("ANALOG 1 0 0");

        inputManager.removeInputDevice(5);
        // The pause gives the screen time to notice the pad is gone before the wait for the unplug
        // line.
        Thread.sleep(1500);
        session.awaitLine("UNPLUGGED 1");
    }

    @Test
    public void keyboardRequestOpensPopupAndSendTypesText() throws Exception {
        session.fromServer("APPMSG ATour,OpenSoftwareKeyboard:1:ab");
        session.fromServer("APPMSG ATour,OpenSoftwareKeyboard:0:c");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        EditText text = popup.getContentView().findViewById(2131230725);
        // The two requests' texts, ab and then c, add up to abc in the popup's field.
        assertEquals("abc", text.getText().toString());

        text.setText("hi");
        popup.getContentView().findViewById(2131230733).performClick();
        StreamingSession.idle();
        // Send types the field's text one character at a time, h and i going out as 104 and 105.
        session.awaitLine("INPUT 260 104");
        session.awaitLine("INPUT 260 105");
        assertFalse(popup.isShowing());
        // Sending also empties the shared input buffer, so the next request starts from nothing.
        assertEquals("", StreamingModeActivity.m_inputbuffer);

        // The buffer button sends the game's own text.
        session.fromServer("APPMSG ATour,OpenSoftwareKeyboard:0:xy");
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // This button sends the game's text xy, as 120 and 121, instead of the field's content.
        popup.getContentView().findViewById(2131230723).performClick();
        StreamingSession.idle();
        session.awaitLine("INPUT 260 120");
        session.awaitLine("INPUT 260 121");
        assertFalse(popup.isShowing());
    }

    @Test
    public void inputConfigSetsTitleKeyAndSendsGameConfigOnce() throws Exception {
        StreamingModeActivity.recvAppMsgCallbackForNative("INPUTCONFIG:noclose");
        // A config with no title part leaves the title key unset and queues no message 11.
        assertEquals(null, StreamingModeActivity.titleKey);
        assertFalse(StreamingModeActivity.mHandler.hasMessages(11));
        StreamingModeActivity.recvAppMsgCallbackForNative("INPUTCONFIG:ribbon:1");
        assertEquals("ArtdinkATourism", StreamingModeActivity.titleKey);
        // The first known title sets the key and queues message 11; the idle below lets it run.
        assertTrue(StreamingModeActivity.mHandler.hasMessages(11));
        StreamingSession.idle();
        StreamingModeActivity.recvAppMsgCallbackForNative("INPUTCONFIG:other:2");
        assertEquals("other", StreamingModeActivity.titleKey);
        // A later config still changes the key, but message 11 is not queued a second time.
        assertFalse(StreamingModeActivity.mHandler.hasMessages(11));
    }
}
