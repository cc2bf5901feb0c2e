/*
 * Wraps one Android input device for GCGamePad. It records the device's joystick axes when
 * constructed, turns motion events into analog axis reports, and turns key events into button or
 * d-pad axis reports. Each report is tagged with the player id that GamepadManager assigns, which
 * is 0 until set. Axis values and pressed keys are cached per device, so only changed axes and
 * releases of previously pressed keys are sent.
 */
package gamepad;

import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

public final class GamepadDevice {
    /**
     * Axis codes of joystick-class motion ranges. axisValues holds the last raw value seen at the
     * same index, starting at 0.
     */
    private final int[] axes;
    private final float[] axisValues;
    private final InputDevice device;
    /**
     * Key codes seen in onKeyDown, mapped to 1 while down and 0 after release. Entries are never
     * removed.
     */
    private final SparseIntArray keyStates;
    private int playerId;

    public GamepadDevice(InputDevice device) {
        int index = 0;
        this.playerId = 0;
        this.device = device;
        int axisCount = 0;
        // Two passes. The first counts joystick ranges, to size the arrays. The
        // second fills them in the same order, so axes[i] and axisValues[i] refer to the same
        // axis.
        for (final InputDevice.MotionRange range : device.getMotionRanges()) {
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                ++axisCount;
            }
        }
        this.axes = new int[axisCount];
        this.axisValues = new float[axisCount];
        for (final InputDevice.MotionRange range : device.getMotionRanges()) {
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                this.axes[index] = range.getAxis();
                ++index;
            }
        }
        this.keyStates = new SparseIntArray();
    }

    /**
     * Back and the d-pad keys count as gamepad keys even when the platform's gamepad-button check
     * rejects them.
     */
    private static boolean isGamepadKey(final int n) {
        switch (n) {
            default:
                return KeyEvent.isGamepadButton(n);
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
        }
    }

    /**
     * Number of joystick axes, which GamepadManager sends to GCGamePad as the axis count when the
     * device is plugged.
     */
    public final int getAxisCount() {
        return this.axes.length;
    }

    public final int getPlayerId() {
        return this.playerId;
    }

    public final void setPlayerId(final int playerId) {
        this.playerId = playerId;
    }

    /**
     * Sends only axes whose value differs from the cached one. Values inside the range's flat zone
     * become 0 and others are scaled by 32768: with flat 0.1, a value of 0.05 sends 0 and 0.5
     * sends 16384. The raw value is cached either way, so drift inside the dead zone sends 0 again
     * on each change.
     */
    public final void updateAxes(final MotionEvent motionEvent) {
        for (int i = 0; i < this.axes.length; ++i) {
            final int n = this.axes[i];
            final float axisValue = motionEvent.getAxisValue(n);
            if (this.axisValues[i] != axisValue) {
                final InputDevice.MotionRange motionRange = this.device.getMotionRange(n, motionEvent.getSource());
                int n2;
                if (Math.abs(axisValue) > motionRange.getFlat()) {
                    n2 = (int)(32768.0f * axisValue);
                }
                else {
                    n2 = 0;
                }
                GCGamePad.sendDeviceAnalogAxis(this.playerId, n, n2);
                this.axisValues[i] = axisValue;
            }
        }
    }

    public final boolean onKeyDown(final KeyEvent keyEvent) {
        final int keyCode = keyEvent.getKeyCode();
        if (!isGamepadKey(keyCode)) {
            return false;
        }
        // Only the first down event of a held key is reported. Auto-repeats are still consumed,
        // because the method returns true for them.
        if (keyEvent.getRepeatCount() == 0) {
            this.keyStates.put(keyCode, 1);
            int button = keyCode;
            int value;
            // Back is sent as the select button. Keys without a case below keep their own code
            // and are sent with value 1.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                button = KeyEvent.KEYCODE_BUTTON_SELECT;
                value = 1;
            }
            else {
                // D-pad keys are sent as axis 2050 (vertical) or 2049 (horizontal) with direction -1 or 1
                value = -1;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        button = 2050;
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        value = 1;
                        button = 2050;
                        break;
                    }
                    // Right sets 1, then shares left's horizontal axis. Left keeps -1.
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        value = 1;
                    }
                    // falls through
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        button = 2049;
                        break;
                    }
                    default: {
                        value = 1;
                        break;
                    }
                }
            }
            GCGamePad.sendDeviceAxis(this.playerId, button, value);
        }
        return true;
    }

    public final boolean onKeyUp(final KeyEvent keyEvent) {
        final int keyCode = keyEvent.getKeyCode();
        if (!isGamepadKey(keyCode)) {
            return false;
        }
        // A release is reported only for keys this device has seen pressed. Entries are set to 0
        // rather than removed, so any later release of the same key is reported too.
        if (this.keyStates.indexOfKey(keyCode) >= 0) {
            this.keyStates.put(keyCode, 0);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                GCGamePad.sendDeviceAxis(this.playerId, KeyEvent.KEYCODE_BUTTON_SELECT, 0);
            }
            else {
                switch (keyCode) {
                    default: {
                        GCGamePad.sendDeviceAxis(this.playerId, keyCode, 0);
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Releasing either horizontal key zeroes the shared 2049 axis even if the
                    // opposite key is still held. The vertical pair behaves the same way on 2050.
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        GCGamePad.sendDeviceAxis(this.playerId, 2049, 0);
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        GCGamePad.sendDeviceAxis(this.playerId, 2050, 0);
                        break;
                    }
                }
            }
        }
        return true;
    }
}
