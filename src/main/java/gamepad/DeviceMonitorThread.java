/*
 * Checks each device in GamepadManager.devices against InputDevice.getDeviceIds() about once a
 * second, sleeping 1000 ms between scans. A device that has disappeared is reported to GCGamePad
 * as unplugged under its player id and is deleted from the shared map. The manager starts this
 * thread when it registers a device. The thread ends once the map is empty, or after an interrupt,
 * when it unplugs every remaining device.
 */
package gamepad;

import android.os.Process;
import android.view.InputDevice;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

final class DeviceMonitorThread extends Thread {
    final GamepadManager manager;

    DeviceMonitorThread(GamepadManager gamepadManager) {
        this.manager = gamepadManager;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.myTid(), 10);
        // size is refreshed only after a removal. When it reaches 0 the loop stops and the thread
        // exits, so GamepadManager must start a new thread for the next device.
        int size = this.manager.devices.size();
        while (size > 0) {
            for (int i = 0; i < this.manager.devices.size(); ++i) {
                final int keyAt = this.manager.devices.keyAt(i);
                final int[] deviceIds = InputDevice.getDeviceIds();
                boolean connected = false;
                for (int j = 0; j < deviceIds.length; ++j) {
                    if (deviceIds[j] == keyAt) {
                        connected = true;
                        break;
                    }
                }
                if (!connected) {
                    GCGamePad.sendDeviceUnplugged(((GamepadDevice) this.manager.devices.get(keyAt)).getPlayerId());
                    this.manager.devices.delete(keyAt);
                    size = this.manager.devices.size();
                }
            }
            try {
                Thread.sleep(1000L);
                continue;
            }
            catch (final InterruptedException ex) {
                for (int k = 0; k < size; ++k) {
                    GCGamePad.sendDeviceUnplugged(((GamepadDevice) this.manager.devices.get(this.manager.devices.keyAt(k))).getPlayerId());
                }
                this.manager.devices.clear();
            }
            break;
        }
    }
}
