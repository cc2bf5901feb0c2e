/*
 * On any dialog button, sends input code 65535 to the gamepad twice on the calling thread, first
 * with value 1 and then with value 0.
 */
package jp.co.ralretro.base.activity;

import android.content.DialogInterface;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

final class GamePadResetClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        GCGamePad.sendInput(65535, 1);
        GCGamePad.sendInput(65535, 0);
    }
}
