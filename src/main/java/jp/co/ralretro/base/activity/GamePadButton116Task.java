/*
 * Timer task that sends input code 116 with value 0 to the native gamepad on every run.
 */
package jp.co.ralretro.base.activity;

import java.util.TimerTask;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

final class GamePadButton116Task extends TimerTask {
    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        GCGamePad.sendInput(116, 0);
    }
}
