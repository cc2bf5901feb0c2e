/*
 * Timer task that sends message 32 to the overlay's handler whenever it runs at or after
 * lastInputTime plus fadeDelay.
 */
package jp.co.ralretro.base.activity;

import android.os.Message;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

	@Override
	public final void run() {
		long now = System.currentTimeMillis();
        long fadeTime = StreamingGamepadOverlay.lastInputTime + StreamingGamepadOverlay.fadeDelay;
		if (now >= fadeTime){
			Message message =  StreamingGamepadOverlay.messageHandler.obtainMessage(32);
			StreamingGamepadOverlay.messageHandler.sendMessage(message);
		}
			
	}
	
}
