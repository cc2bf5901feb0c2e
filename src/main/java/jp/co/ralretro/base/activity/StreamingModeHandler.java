/*
 * Sends each message by its what code to the gamepad, the overlay or the streaming activity, on
 * the looper it was built with. The nested ifs are a dispatch table. Code 2 sends an input, 20
 * animates the overlay buttons, 30 sends a multitouch move, 32 stops scaling and 50 opens the wait
 * screen. Codes 12 and 13 set and clear the status text, 40 and 41 call the activity's network and
 * session methods, and 100 to 102 handle typed text. Codes 2, 30 and 101 throw if the sender
 * leaves out the bundle data they read.
 */
package jp.co.ralretro.base.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

final class StreamingModeHandler extends Handler {
    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
        if (what != 2) {
            if (what != 20) {
                if (what != 30) {
                    if (what != 32) {
                        if (what != 50) {
                            if (what != 12) {
                                if (what != 13) {
                                    if (what != 40) {
                                        if (what != 41) {
                                            switch (what) {
                                                case 100:
                                                    // Code 100 only opens the text dialog with the given
                                                    // text; nothing is sent to the gamepad yet.
                                                    StreamingGamepadOverlay.showTextDialog(message.getData().getString("sendInput"));
                                                    return;
                                                case 101:
                                                    final String string = message.getData().getString("sendInput");
                                                    // The sendInput string must be present; an empty one
                                                    // sends nothing but still runs the cleanup after the
                                                    // switch.
                                                    for (int index = 0; index < string.length(); index++) {
                                                        // Sends UTF-16 units: U+1F600 goes as 0xD83D, then
                                                        // 0xDE00.
                                                        final int code = string.charAt(index);
                                                        // Pause briefly every ten characters
                                                        if ((index + 1) % 10 == 0) {
                                                            // Each sleep blocks this handler's looper. A
                                                            // 25-character string sleeps twice, before
                                                            // characters 10 and 20, for 80 ms in all.
                                                            try {
                                                                Thread.sleep(40L);
                                                            } catch (InterruptedException ignored) {
                                                            }
                                                        }
                                                        GCGamePad.sendInput(260, code);
                                                    }
                                                    break;
                                                case 102:
                                                    // Uses the same pacing, but reads
                                                    // StreamingModeActivity.m_inputbuffer directly, so
                                                    // code 102 needs no bundle.
                                                    for (int index = 0; index < StreamingModeActivity.m_inputbuffer.length(); index++) {
                                                        final int code = StreamingModeActivity.m_inputbuffer.charAt(index);
                                                        if ((index + 1) % 10 == 0) {
                                                            try {
                                                                Thread.sleep(40L);
                                                            } catch (InterruptedException ignored) {
                                                            }
                                                        }
                                                        GCGamePad.sendInput(260, code);
                                                    }
                                                    break;
                                                default:
                                                    // Any other code is dropped without action.
                                                    return;
                                            }
                                            // Only codes 101 and 102 reach here, because 100 and
                                            // the default return first; the shared buffer is
                                            // cleared even when 101 sent its own payload.
                                            StreamingModeActivity.clearInputBuffer();
                                            StreamingGamepadOverlay.dismissPopup();
                                            StreamingModeActivity.postWindowUpdate();
                                            StreamingModeActivity.notifyInputSent();
                                        } else {
                                            // Code 41 has the activity refresh its session state;
                                            // the native thread also sends it after dropping an
                                            // earlier render timer.
                                            StreamingModeActivity.instance.refreshSessionState();
                                        }
                                    } else {
                                        // Code 40 reaches the activity through its static
                                        // instance, which must already be set.
                                        StreamingModeActivity.instance.onNetworkConnected();
                                    }
                                } else {
                                    StreamingGamepadOverlay.clearStatusText();
                                }
                            } else {
                                // Code 12 shows the string under sendStatus as the overlay's
                                // status text.
                                StreamingGamepadOverlay.setStatusText(message.getData().getString("sendStatus"));
                            }
                        } else {
                            // Code 50 opens the wait screen over the streaming activity without
                            // finishing it and with no transition.
                            StreamingModeActivity streamingModeActivity = StreamingModeActivity.instance;
                            Intent intent = new Intent(streamingModeActivity.getApplicationContext(), StreamingWaitActivity.class);
                            streamingModeActivity.startActivity(intent);
                            streamingModeActivity.overridePendingTransition(0, 0);
                        }
                    } else {
                        StreamingModeActivity.stopScaling();
                        return;
                    }
                } else {
                    int[] intArray = message.getData().getIntArray("sendValue");
                    // Code 30 needs four ints and adds 240 to the first, so [5, 100, 200, 1] is
                    // sent as 245, 100, 200, 1.
                    GCGamePad.sendMultitouchMove(intArray[0] + 240, intArray[1], intArray[2], intArray[3]);
                }
            } else {
                StreamingGamepadOverlay.animateButtons();
            }
        } else {
            int[] values = message.getData().getIntArray("sendValue");
            // Code 2 passes the first two ints under sendValue to sendInput, so [116, 1] sends 116
            // with 1.
            GCGamePad.sendInput(values[0], values[1]);
        }
    }

    /**
     * The looper decides which thread runs handleMessage, and so which thread the sleeps in 101
     * and 102 block.
     */
    StreamingModeHandler(Looper looper) {
        super(looper);
    }
}
