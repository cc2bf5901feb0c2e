/*
 * Tracks connected gamepads by Android device id and announces each new one to GCGamePad. The
 * first input event from an unknown device creates a GamepadDevice, gives it the next player id,
 * reports it as plugged and makes sure DeviceMonitorThread is running. That thread later deletes
 * entries from the same devices map when their devices disappear.
 */
package gamepad;

import android.util.SparseArray;
import android.view.InputDevice;
import android.view.InputEvent;

import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.ralretro.base.nativeInterface.GCGamePad;

public final class GamepadManager {
    /**
     * Shared with DeviceMonitorThread, which reads and deletes entries from its own thread.
     */
    SparseArray devices;
    private StreamingModeActivity m_activity;
    private DeviceMonitorThread monitorThread;

    public GamepadManager(final StreamingModeActivity activity) {
        this.m_activity = activity;
        this.devices = new SparseArray();
        this.monitorThread = null;
    }

    public final GamepadDevice getOrCreateDevice(final InputEvent inputEvent) {
        final int deviceId = inputEvent.getDeviceId();
        GamepadDevice gamepadDevice;
        if ((gamepadDevice = (GamepadDevice) this.devices.get(deviceId)) == null) {
            final InputDevice device = inputEvent.getDevice();
            // With no InputDevice the event is not registered and null is returned, so a later
            // event with the same id tries again.
            if (device == null) {
                gamepadDevice = null;
            }
            else {
                gamepadDevice = new GamepadDevice(device);
                // Player ids are 1-based and follow the map size: with two devices registered, the
                // new one becomes player 3.
                gamepadDevice.setPlayerId(this.devices.size() + 1);
                this.devices.put(deviceId, gamepadDevice);
                final String[] array = {"Generic X-Box pad", "Logitech Gamepad F710", "Logicool Logicool Cordless RumblePad 2", "Logitech Logitech Cordless RumblePad 2", "Mad Catz C.T.R.L.R", "Amazon Fire Game Controller", "Wireless Controller", "Air Commander", "TS-201 Remote", "SteelSeries Stratus XL", "Xbox Wireless Controller"};
                final String trim = device.getName().trim();
                final int n = 11;
                int i = 0;
                boolean initKnownPad;
                while (true) {
                    initKnownPad = true;
                    if (i >= n) {
                        initKnownPad = false;
                        break;
                    }
                    // A name matches only if it equals the trimmed device name exactly, case
                    // included. Any other device is reported under the common gamepad name.
                    if (array[i].compareTo(trim) == 0) {
                        break;
                    }
                    ++i;
                }
                String s = trim;
                if (!initKnownPad) {
                    s = "Android common gamepad";
                }
                GCGamePad.sendDevicePlugged(gamepadDevice.getPlayerId(), s, gamepadDevice.getAxisCount());
                if (this.monitorThread == null || !this.monitorThread.isAlive()) {
                    (this.monitorThread = new DeviceMonitorThread(this)).start();
                }
            }
        }
        return gamepadDevice;
    }
}
