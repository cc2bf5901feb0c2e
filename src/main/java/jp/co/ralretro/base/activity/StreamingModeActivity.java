/*
 * Runs one game-streaming session screen. It reads the server host, port, security token and
 * system type from the launching intent, sets up native audio and the video decoder, starts the
 * native client thread, and puts either a GL view or a buffer view under a gamepad overlay. Native
 * code calls the static callbacks, which post to the shared mHandler or the UI thread, so most
 * session state lives in static fields shared with those callbacks. Going to the background pauses
 * the game with virtual buttons, shows an ongoing notification and arms an idle timer, and
 * onResume undoes these. Dialogs requested while hidden are held through pendingDialogFlag and
 * sessionState until onResume.
 */
package jp.co.ralretro.base.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import java.util.Timer;

import app.common.AppLog;
import app.common.AppUtil;
import common.StreamingConfig;
import app.dialog.WaitDialogActivity;
import gamepad.GamepadDevice;
import gamepad.GamepadManager;
import jp.co.ralretro.base.nativeInterface.GCGamePad;
import jp.ralrerio.app.SharedApplication;
import app.render.NativeBufferView;
import app.render.NativeGLView;
import app.text.StringUtil;

/**
 * The no-argument showDialog and dismissDialog calls used here come from the WaitDialogActivity
 * base and open or close its waiting dialog.
 */
public class StreamingModeActivity extends WaitDialogActivity implements View.OnClickListener {
    public static final String INTENT_KEY_RESTART_GAME = "restart_game";
    public static final String LOCAL_FILE = "technobrain";
    private static final String INPUT_DEVICE_VALUE = "SingleGameApp Android";
    public static final String RESUME_SESSION_BROADCAST_NAME = "jp.co.ralretro.muso8.resumeStreamingSession";
    public static final String STOP_SESSION_BROADCAST_NAME = "jp.co.ralretro.muso8.stopStreamingSession";
    private static final String TAG = "streaming";
    /**
     * Set in onCreate and startNativeSession; stopCallbackForNative dereferences it, so a native
     * stop callback needs one of those to have run first.
     */
    static StreamingModeActivity instance = null;
    /**
     * Reassigned on every updateNotification call; releaseStreaming and onDestroy use this cached
     * reference rather than looking the service up again.
     */
    static NotificationManager notificationManager = null;
    public static Surface gcSurface;
    private ViewGroup gcLayout;
    private GamepadManager inputHandler = null;
    /**
     * Set in onCreate; cleared by onNetworkConnected and releaseStreaming.
     */
    boolean clickBlocked;
    private ResumeReceiver resumeSessionReceiver;
    private EmptyReceiver stopSessionReceiver;
    public String userInfo;
    /**
     * These flags are static, so they outlive a single activity instance for as long as the
     * process lives.
     */
    private static boolean m_bConnectGame = false;
    private static boolean m_bStartGameMsg = false;
    private static boolean m_bInputonly = false;
    private static boolean m_bSystemEnd = false;
    private static boolean m_bstartingGame = false;
    /**
     * Reset to null in onCreate and filled from the first matching config message; once it is
     * non-null, every window focus change lays out the overlay buttons again.
     */
    static String titleKey = null;
    static String systemType = null;
    private static int m_game_title = 0;
    private StreamingModeNativeThread clientThread = null;
    private boolean gamepadShowCheckbox = true;
    /**
     * While true, the next touch, content change or focus change lays out the overlay buttons and
     * then clears it; set at the end of onCreate and when the preferences screen opens.
     */
    private boolean startupPending = false;
    private boolean autoZoomEnabled = false;
    /**
     * Non-null only between onPause and onResume; onNetworkConnected reads a non-null value as a
     * sign that the screen is in the background.
     */
    private Timer backgroundIdleTimer = null;
    /**
     * Set when the preferences screen is launched, so the following onPause skips the notification
     * and idle timer; onPause or onResume clears it.
     */
    private boolean pausedForPreferences = false;
    /**
     * Non-zero means a dialog was requested while hidden; onResume shows it once and resets this
     * to 0.
     */
    private int pendingDialogFlag = 0;
    /**
     * 0 means nothing is pending. 1 means the waiting dialog is up (set in onCreate) or release
     * happened while hidden. 2 means the connection came up while hidden, so onResume must close
     * the waiting dialog.
     */
    private int sessionState = 0;
    /**
     * False from the end of onPause to the end of onResume; while false, dialog work is deferred
     * instead of done.
     */
    private boolean isVisible = true;
    private String dialogMessage = null;
    private String dialogTitle = null;

    public StreamingModeActivity() {
        this.clickBlocked = false;
        this.stopSessionReceiver = new EmptyReceiver();
        this.resumeSessionReceiver = new ResumeReceiver(this);
    }

    /**
     * Bound to the looper of the thread that initializes this class. Native callbacks and the
     * overlay post the MESSAGE_TYPE_* codes below to it, and StreamingModeHandler handles them.
     */
    @SuppressLint({"HandlerLeak"})
    static final Handler mHandler = new StreamingModeHandler(Looper.myLooper());
    private static final int MESSAGE_TYPE_KEY = 2;
    private static final int MESSAGE_TYPE_CLOSEMENU = 20;
    private static final int MESSAGE_TYPE_GAME_CONFIG = 11;
    private static final int MESSAGE_TYPE_MOUSE_STATUS = 12;
    private static final int MESSAGE_TYPE_MOUSE_STATUS_CLEAN = 13;
    private static final int MESSAGE_TYPE_TOUCH0_SEND = 30;
    private static final int MESSAGE_TYPE_STOPSCALING = 32;
    private static final int MESSAGE_TYPE_START_RENDER = 41;
    private static final int MESSAGE_TYPE_CONNECT_SERVER = 40;
    private static final int MESSAGE_TYPE_WAITACTIVITY = 50;
    private static final int MESSAGE_TYPE_POPUP_INPUT = 100;
    private static final int MESSAGE_TYPE_POPUP_SEND = 101;
    private static final int MESSAGE_TYPE_POPUP_CLOSE = 102;
    private static final String MESSAGE_KEY = "sendValue";
    private static final String MESSAGE_STATUS = "sendStatus";
    private static final String MESSAGE_INPUT_TXT = "sendInput";
    private static final int GC_AXIS_TOUCH_0 = 240;
    private static final int GC_AXIS_CHARINPUT = 260;
    private static float mScale;
    private static float mOldX;
    private static float mOldY;
    /**
     * Holds one of the SCALING_* values; setScale posts the zoom status only while it is not
     * SCALING_CLEAR.
     */
    private static int mScalingFlag = 0;
    private static final int SCALING_CLEAR = 0;
    private static final int SCALING_FIRST_PUSH = 1;
    private static final int SCALING_SECOND_PUSH = 2;
    public static TextView mouse_status = null;
    private static NativeGLView gcclientBuffuerView = null;
    static NativeBufferView gcclientNativeBuffuerView = null;
    private static final int GAMEPAD_RES_NONE = 0;
    private static long last_status_set_time = 0;
    private View streamingGamepadView = null;
    static Window mWindow = null;
    static boolean gameServerConnected = false;
    /**
     * Created by startRenderTimer and cancelled by the first render callback.
     */
    static Timer mRenderTimer = null;
    /**
     * Collects keyboard text chunks across several native messages until the final chunk arrives.
     */
    static String m_inputbuffer;
    static boolean m_inputprotect = false;

    /**
     * Native code passes every app message here on its own thread. The method only touches static
     * fields and posts to mHandler. It handles keyboard text chunks, input-config announcements
     * and the system-menu exit confirmation.
     */
    public static void recvAppMsgCallbackForNative(String message) {
        AppLog.log(TAG, "StreamingModeNativeThread callback");
        boolean startsGame = true;
        // The ":1:" marker means more text follows: the marker is removed and the rest is
        // appended. For example, "…:1:Hel" followed by "…:0:lo" leaves "Hello" in the buffer, and
        // it is posted only once.
        if (message.indexOf("ATour,OpenSoftwareKeyboard:1:") != -1) {
            String piece = message.replace("ATour,OpenSoftwareKeyboard:1:", "");
            m_inputbuffer = StringUtil.buildString(new StringBuilder(), m_inputbuffer, piece);
            m_inputprotect = true;
        } else if (message.indexOf("ATour,OpenSoftwareKeyboard:0:") != -1) {
            m_inputprotect = true;
            String lastPiece = message.replace("ATour,OpenSoftwareKeyboard:0:", "");
            m_inputbuffer = StringUtil.buildString(new StringBuilder(), m_inputbuffer, lastPiece);
            Bundle bundle = new Bundle();
            bundle.putString(MESSAGE_INPUT_TXT, m_inputbuffer);
            Handler handler = mHandler;
            Message obtainMessage = handler.obtainMessage(MESSAGE_TYPE_POPUP_INPUT);
            obtainMessage.setData(bundle);
            handler.sendMessage(obtainMessage);
        } else {
            AppLog.log(TAG, "StreamingModeNativeThread callback");
            int tourismIndex = message.indexOf("INPUTCONFIG:ArtdinkATourism");
            int ribbonIndex = message.indexOf("INPUTCONFIG:ribbon");
            int configIndex = message.indexOf("INPUTCONFIG:");
            // startsGame stays true only if either marker is present; it then just logs and sets
            // m_bstartingGame.
            if (tourismIndex == -1 && ribbonIndex == -1) {
                startsGame = false;
            }
            if (startsGame) {
                AppLog.info("game " + tourismIndex + " ribbon " + ribbonIndex);
                m_bstartingGame = true;
            }
            if (configIndex != -1) {
                // "PUTCONFIG:" is 10 characters, so the key starts right after it and runs up to
                // the next colon. For "INPUTCONFIG:ribbon:1", prefixIndex is 2, the key spans 12
                // up to the colon at 18 and gives "ribbon", which is then mapped to the other
                // marker's key.
                int prefixIndex = message.indexOf("PUTCONFIG:");
                int keyEnd = prefixIndex != -1 ? message.indexOf(":", prefixIndex + 10) : -1;
                if (prefixIndex != -1 && keyEnd != -1) {
                    titleKey = message.substring(prefixIndex + 10, keyEnd);
                    if (titleKey.equals("ribbon")) {
                        titleKey = "ArtdinkATourism";
                    }
                    // m_bConnectGame is static and set true right after posting, and this file
                    // never sets it false, so MESSAGE_TYPE_GAME_CONFIG with a zeroed int pair is
                    // posted at most once per process; later configs only update titleKey.
                    if (!m_bConnectGame) {
                        Bundle bundle = new Bundle();
                        bundle.putIntArray(MESSAGE_KEY, new int[2]);
                        Handler handler = mHandler;
                        Message obtainMessage = handler.obtainMessage(MESSAGE_TYPE_GAME_CONFIG);
                        obtainMessage.setData(bundle);
                        handler.sendMessage(obtainMessage);
                        m_bConnectGame = true;
                    }
                }
            }
            // Only raises the flag; nothing in this method acts on it.
            if (message.indexOf("GC_ExitFromSystemMenuConfirmation") != -1) {
                m_bSystemEnd = true;
            }
        }
    }

    /**
     * Stores the text, then shows it now or defers it to onResume; null values are replaced by
     * defaults in showMessageDialog.
     */
    public final void showOrDeferDialog(String title, String message) {
        this.dialogMessage = message;
        this.dialogTitle = title;
        if (this.isVisible) {
            showMessageDialog();
        } else {
            this.pendingDialogFlag = 1;
        }
    }

    /**
     * Maps the server's close reason to a dialog. Reason 1 gets its own message, 2 and 3 share
     * one, and 13 uses the default error title. Any other value, 0 included, releases the session
     * and closes the screen with no dialog.
     */
    protected final void showGamepadErrorDialog() {
        int serverSideCloseReason = GCGamePad.getServerSideCloseReason();
        GCGamePad.getServerSideCloseKey();
        if (serverSideCloseReason == 1) {
            this.dialogMessage = SharedApplication.getInstance().getString(R.string.close_reason_1_message);
            this.dialogTitle = SharedApplication.getInstance().getString(R.string.close_title);
        } else if (serverSideCloseReason == 2 || serverSideCloseReason == 3) {
            this.dialogMessage = SharedApplication.getInstance().getString(R.string.close_reason_2_message);
            this.dialogTitle = SharedApplication.getInstance().getString(R.string.close_title);
        } else if (serverSideCloseReason != 13) {
            releaseStreaming();
            finish();
            return;
        } else {
            this.dialogMessage = SharedApplication.getInstance().getString(R.string.close_reason_13_message);
            this.dialogTitle = AppUtil.getDefaultErrorTitle();
        }
        if (this.isVisible) {
            showMessageDialog();
        } else {
            this.pendingDialogFlag = 1;
        }
    }

    @Override // android.app.Activity
    public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        // The manager is created only when onCreate starts a client, so after a failed start every
        // event goes to the framework.
        GamepadManager gamepadManager = this.inputHandler;
        if (gamepadManager != null) {
            GamepadDevice device;
            boolean handled;
            // Only joystick moves from a device the manager knows are consumed. Everything else
            // goes to the framework.
            if ((motionEvent.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK
                    && motionEvent.getAction() == MotionEvent.ACTION_MOVE
                    && (device = gamepadManager.getOrCreateDevice(motionEvent)) != null) {
                device.updateAxes(motionEvent);
                handled = true;
            } else {
                handled = false;
            }
            if (handled) {
                return true;
            }
        }
        return super.dispatchGenericMotionEvent(motionEvent);
    }

    @Override // android.app.Activity
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean handled;
        GamepadManager gamepadManager = this.inputHandler;
        // Only ACTION_DOWN and ACTION_UP reach the device. Other actions, unknown devices and a
        // false result from the device fall through to the framework, so system keys keep working.
        if (gamepadManager != null) {
            // All bits of the gamepad source must be present.
            if ((keyEvent.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                GamepadDevice device = gamepadManager.getOrCreateDevice(keyEvent);
                if (device != null) {
                    int action = keyEvent.getAction();
                    if (action == KeyEvent.ACTION_DOWN) {
                        handled = device.onKeyDown(keyEvent);
                    } else if (action == KeyEvent.ACTION_UP) {
                        handled = device.onKeyUp(keyEvent);
                    } else {
                        handled = false;
                    }
                } else {
                    handled = false;
                }
            } else {
                handled = false;
            }
            if (handled) {
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override // android.app.Activity
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Consumes every touch. The first touch after startup or after returning from preferences
        // lays out the buttons before the overlay handles it.
        if (this.startupPending) {
            this.startupPending = false;
            StreamingGamepadOverlay.layoutButtons();
        }
        StreamingGamepadOverlay.handleTouch(mHandler, motionEvent, this.gamepadShowCheckbox);
        return true;
    }

    private void showMessageDialog() {
        // Closes the waiting dialog first and resets sessionState to 0, so onResume does not close
        // it a second time. The OK, cancel and key paths each get a listener bound to this
        // activity.
        dismissDialog();
        this.sessionState = 0;
        if (this.dialogTitle == null) {
            this.dialogTitle = AppUtil.getDefaultErrorTitle();
        }
        if (this.dialogMessage == null) {
            this.dialogMessage = AppUtil.getDefaultErrorMessage();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ErrorDialogTheme);
        builder.setTitle(this.dialogTitle);
        builder.setMessage(this.dialogMessage);
        builder.setIcon(R.drawable.app_icon);
        builder.setPositiveButton(getResources().getString(R.string.ok_label), new DialogDismissClickListener(this));
        builder.setOnCancelListener(new DialogDismissCancelListener(this));
        builder.setOnKeyListener(new DialogDismissKeyListener(this));
        Dialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    // Presses the pause (non-zero) or resume button and releases it shortly after.
    private void sendPauseButton(int pause) {
        if (pause != 0) {
            // The release task is scheduled only when sendInput reports success. The timer is a
            // daemon, so it never keeps the process alive. GCGamePad.pause is called either way.
            if (GCGamePad.sendInput(116, 1)) {
                new Timer("PauseButtonReleaseTimer", true).schedule(new GamePadButton116Task(), 150L);
            }
            GCGamePad.pause(1);
        } else {
            if (GCGamePad.sendInput(117, 1)) {
                new Timer("PauseButtonReleaseTimer", true).schedule(new GamePadButton117Task(), 150L);
            }
            GCGamePad.pause(0);
        }
    }

    /**
     * When show is true, builds an ongoing notification whose tap returns to this activity; with
     * SINGLE_TOP the running instance gets onNewIntent. On API 26+ it also starts
     * OnClearFromRecentService and creates a channel named after the app. When show is false, it
     * cancels all notifications and stops that service.
     */
    private void updateNotification(boolean show) {
        NotificationManager manager = notificationManager = (NotificationManager) getSystemService("notification");
        if (show) {
            Context applicationContext = getApplicationContext();
            Intent intent = new Intent(applicationContext, StreamingModeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Android 12 and later require a mutability flag on PendingIntents; this one is
            // immutable.
            PendingIntent activity = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                startService(new Intent(this, OnClearFromRecentService.class));
                String channelId = applicationContext.getString(R.string.app_name);
                String channelName = applicationContext.getString(R.string.app_name);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(this, "NOTIFICATION");
                builder.setSmallIcon(R.drawable.app_icon);
                builder.setContentTitle(getResources().getString(R.string.notification_title) + " 接続中");
                builder.setContentText(getResources().getString(R.string.notification_text));
                builder.setOngoing(true);
                builder.setAutoCancel(true);
                builder.setTicker(getResources().getString(R.string.notification_ticker));
                // Replaces the "NOTIFICATION" id given to the builder, so the notification posts
                // on the channel created just above.
                builder.setChannelId(channelId);
            } else {
                builder = new NotificationCompat.Builder(this, "NOTIFICATION");
                builder.setSmallIcon(R.drawable.app_icon);
                builder.setContentTitle(getResources().getString(R.string.notification_title) + " 接続中");
                builder.setContentText(getResources().getString(R.string.notification_text));
                builder.setOngoing(true);
                builder.setAutoCancel(true);
                builder.setTicker(getResources().getString(R.string.notification_ticker));
            }
            builder.setContentIntent(activity);
            // The notification id is R.string.notification_text, the same id
            // OnClearFromRecentService cancels when the task is removed.
            notificationManager.notify(R.string.notification_text, builder.build());
        } else {
            manager.cancelAll();
            if (Build.VERSION.SDK_INT >= 26) {
                stopService(new Intent(this, OnClearFromRecentService.class));
            }
        }
    }

    /**
     * Posts to the main looper, so it can be called from any thread. Below API 30 the system-UI
     * hiding runnable is used; from 30 on, the insets runnable is used.
     */
    static void postWindowUpdate() {
        new Handler(Looper.getMainLooper()).post(Build.VERSION.SDK_INT < 30 ? new SystemUiHideRunnable() : new InsetsHideRunnable());
    }

    /**
     * Tears the client down but does not close the screen; callers call finish. It first
     * broadcasts the web-session stop, then closes the waiting dialog or, if hidden, records state
     * 1.
     */
    final void releaseStreaming() {
        sendBroadcast(new Intent("jp.ralrerio.browser.stopWebSession"));
        if (this.isVisible) {
            dismissDialog();
        } else {
            this.sessionState = 1;
        }
        // The native client is stopped before the GL view is released and before native destroy.
        // The static view references are nulled, so late render or scale callbacks find no view.
        GCGamePad.stop();
        NativeGLView nativeGLView = gcclientBuffuerView;
        if (nativeGLView != null) {
            nativeGLView.release();
            gcclientBuffuerView = null;
        }
        if (gcclientNativeBuffuerView != null) {
            gcclientNativeBuffuerView = null;
        }
        GCGamePad.destroy();
        StreamingGamepadOverlay.releaseAllInputs();
        gameServerConnected = false;
        this.clickBlocked = false;
        notificationManager.cancelAll();
    }

    /**
     * Ends the session from the gamepad reset dialog: the client is released and the screen closed.
     */
    final void cancelSession() {
        releaseStreaming();
        finish();
    }

    /**
     * Empties the collected keyboard text so the next keyboard request starts fresh.
     */
    static void clearInputBuffer() {
        m_inputbuffer = "";
    }

    // The keyboard text has gone to the game, so a new keyboard request may fill the buffer.
    static void notifyInputSent() {
        m_inputprotect = false;
    }

    /**
     * Drops the reference without cancelling the timer.
     */
    static void clearRenderState() {
        mRenderTimer = null;
    }

    /**
     * Starts the native receiver, which delivers the server's messages, frames and close to the
     * callbacks below for this activity.
     */
    static void startNativeSession(StreamingModeActivity activity) {
        instance = activity;
        GCGamePad.startReceiver();
    }

    /**
     * Posts MESSAGE_TYPE_MOUSE_STATUS_CLEAN so the zoom status is cleared on the handler's thread.
     */
    public static void clearScale() {
        Handler handler = mHandler;
        handler.sendMessage(handler.obtainMessage(MESSAGE_TYPE_MOUSE_STATUS_CLEAN));
    }

    static native void gc_set_object();

    /**
     * Runs for each decoded frame. The first call cancels the 30-second render timer, and later
     * calls find it already null. Rendering is requested only on the GL view, only after
     * connection, and not in input-only mode.
     */
    public static void renderCallbackForNative() {
        Timer timer = mRenderTimer;
        if (timer != null) {
            timer.cancel();
            mRenderTimer.purge();
            mRenderTimer = null;
        }
        if (!gameServerConnected) {
            return;
        }
        NativeGLView nativeGLView = gcclientBuffuerView;
        if (nativeGLView == null || m_bInputonly) {
            return;
        }
        nativeGLView.requestRender();
    }

    /**
     * Seeds the last touch position that setScale uses as the origin for its pan deltas.
     */
    public static void setScalePoint(float x, float y) {
        mOldX = x;
        mOldY = y;
    }

    public static void setScaleFlag(int flag) {
        mScalingFlag = flag;
    }

    /**
     * Does two independent things. A non-zero scale, while scaling is active, is stored and shown
     * as a whole percentage; for example, 1.25 posts a status containing "125". A position with
     * both coordinates non-zero becomes a pan step.
     */
    public static void setScale(float scale, float x, float y) {
        if (scale != 0.0d && mScalingFlag != SCALING_CLEAR) {
            mScale = scale;
            String format = String.format("拡大・縮小モード（%3.0f%%）", scale * 100.0f);
            Bundle bundle = new Bundle();
            bundle.putString(MESSAGE_STATUS, format);
            Handler handler = mHandler;
            Message obtainMessage = handler.obtainMessage(MESSAGE_TYPE_MOUSE_STATUS);
            obtainMessage.setData(bundle);
            handler.sendMessage(obtainMessage);
        }
        // Deltas are halved against the last position: with mOldX at 100 and x at 140, panX is 20.
        // Both views get the same scale and offsets.
        if (x != 0.0f && y != 0.0f) {
            float panX = (x - mOldX) / 2.0f;
            float panY = (y - mOldY) / 2.0f;
            mOldX = x;
            mOldY = y;
            NativeGLView nativeGLView = gcclientBuffuerView;
            if (nativeGLView != null) {
                nativeGLView.sendPosition(mScale, panX, panY);
            }
            NativeBufferView nativeBufferView = gcclientNativeBuffuerView;
            if (nativeBufferView != null) {
                nativeBufferView.sendPosition(mScale, panX, panY);
            }
        }
    }

    /**
     * The native side reports the session's end here. The work runs on the UI thread through
     * instance.
     */
    public static void stopCallbackForNative() {
        m_bstartingGame = false;
        instance.runOnUiThread(new StreamingModeNativeCallback());
    }

    public static void stopScaling() {
        StreamingGamepadOverlay.resetScale();
    }

    /**
     * Posts MESSAGE_TYPE_CONNECT_SERVER and arms a 30-second task of kind 1.
     * renderCallbackForNative cancels it when the first frame arrives, so the task runs only if no
     * frame comes within 30 seconds.
     */
    public final void startRenderTimer() {
        Handler handler = mHandler;
        handler.sendMessage(handler.obtainMessage(MESSAGE_TYPE_CONNECT_SERVER));
        Timer timer = new Timer("RenderTimer", true);
        mRenderTimer = timer;
        timer.schedule(new ActivityTimerTask(this, 1), 30000L);
    }

    /**
     * Marks the server as connected, unblocks clicks, and closes the waiting dialog or defers that
     * with state 2. A non-null idle timer means the screen is in the background. In that case it
     * sleeps 500 ms on the calling thread, then shows the notification and presses pause, unless
     * the background trip is the preferences screen.
     */
    public final void onNetworkConnected() {
        gameServerConnected = true;
        this.clickBlocked = false;
        if (this.isVisible) {
            dismissDialog();
            this.sessionState = 0;
        } else {
            this.sessionState = 2;
        }
        AppLog.log(TAG, "Kanno connect with network");
        if (this.backgroundIdleTimer != null) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                AppLog.error(e);
            }
            AppLog.log(TAG, "Kanno connect with network   STOP");
            if (!this.pausedForPreferences) {
                AppLog.log(TAG, "Kanno connect with network   STOP EXEC");
                updateNotification(true);
                sendPauseButton(1);
            }
        }
    }

    /**
     * Applies the same close-or-defer step as onNetworkConnected without touching the connection
     * flags.
     */
    public final void refreshSessionState() {
        if (this.isVisible) {
            dismissDialog();
            this.sessionState = 0;
            return;
        }
        this.sessionState = 2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Clicks stay ignored from onCreate until the server connection is up.
        if (this.clickBlocked) {
            return;
        }
        int id = view.getId();
        // Asks for confirmation first. The positive button goes to GamePadResetClickListener, and
        // cancel, back and negative go to listeners bound to this activity.
        if (id == R.id.streaming_gamepad_reset) {
            Resources resources = getResources();
            new AlertDialog.Builder(this, R.style.ResetDialogTheme).setTitle("").setMessage(resources.getString(R.string.gamepad_reset_message)).setPositiveButton(resources.getString(R.string.ok_label), new GamePadResetClickListener()).setNegativeButton(resources.getString(R.string.cancel_label), new StreamingModeClickListener(this)).setOnCancelListener(new StreamingModeCancelListener(this)).setOnKeyListener(new BackKeyListener(this)).show();
        } else if (id != R.id.streaming_preference) {
        } else {
            StreamingGamepadOverlay.vibrate();
            // startupPending makes the overlay lay out again on return. pausedForPreferences is
            // set after startActivity but before this activity's onPause runs, so that onPause
            // takes the preferences branch.
            this.startupPending = true;
            Intent intent = new Intent(getApplicationContext(), StreamingModePreferenceActivity.class);
            intent.putExtra("gamepadmode", 0);
            intent.putExtra("userinfo", this.userInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.pausedForPreferences = true;
        }
    }

    @Override // android.app.Activity
    protected final void onCreate(Bundle bundle) {
        String host = null;
        int port;
        String token;
        long startTime;
        super.onCreate(bundle);
        instance = this;
        this.startupPending = false;
        this.gcLayout = new StreamingModeFrameLayout(this);
        titleKey = null;
        Resources resources = getResources();
        // The layout is first looked up by name at runtime, and getIdentifier returns 0 when it is
        // absent, which falls back to the compiled layout id.
        int identifier = resources.getIdentifier("streaming_gamepad", "layout", getPackageName());
        if (identifier != 0) {
            this.streamingGamepadView = getLayoutInflater().inflate(identifier, (ViewGroup) null);
        } else {
            this.streamingGamepadView = getLayoutInflater().inflate(R.layout.streaming_gamepad, (ViewGroup) null);
        }
        // The waiting dialog stays up, with sessionState at 1, until the connection comes up or an
        // error dialog replaces it.
        showDialog();
        this.sessionState = 1;
        this.clickBlocked = true;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            host = extras.getString("hostname");
            port = extras.getInt("port");
            token = extras.getString("securitytoken");
            startTime = extras.getLong("starttime");
            this.userInfo = extras.getString("userinfo");
            systemType = extras.getString("systemtype");
        } else {
            port = 0;
            token = null;
            startTime = 0;
        }
        // A start request older than five seconds is treated as stale.
        boolean expired = System.currentTimeMillis() - 5000 > startTime;
        // Without extras, startTime is 0, so expired is true and the error path runs. A missing
        // host or token, or a zero port, also leads there.
        if (host != null && port != 0 && token != null && !expired) {
            AudioManager audioManager = (AudioManager) getSystemService("audio");
            // Starts with a 48000 Hz rate and 1024 frames. The device's reported frames-per-buffer
            // replaces 1024, systems "0x280" and "0x100" switch to 44100, and a positive
            // configured frame size overrides everything else. For example, a device reporting 256
            // with config 0 gives 256 frames.
            int sampleRate = 48000;
            int framesPerBuffer = 1024;
            String property = audioManager.getProperty("android.media.property.OUTPUT_FRAMES_PER_BUFFER");
            if (property != null) {
                framesPerBuffer = Integer.parseInt(property);
            }
            if (systemType.equals("0x280") || systemType.equals("0x100")) {
                sampleRate = 44100;
            }
            int frameSize = StreamingConfig.getFrameSize();
            if (frameSize > 0) {
                framesPerBuffer = frameSize;
            }
            AppLog.log(TAG, " decided sample rate " + sampleRate + " decided frame size" + framesPerBuffer);
            GCGamePad.setOpenslesAudio(sampleRate, framesPerBuffer);
            int decoderType = StreamingConfig.getDecoderType();
            // Systems "0x100" and "0x101" use a GL view with decoder mode 0 and rate 0. Others use
            // a buffer view with mode 1 and the display refresh rate, halved when above 25: 60
            // becomes 30, while 24 stays 24.
            if (systemType.equals("0x100") || systemType.equals("0x101")) {
                gcclientBuffuerView = new NativeGLView(SharedApplication.getInstance().getApplicationContext());
                GCGamePad.setDecoderType(0, decoderType, 0.0f);
            } else {
                float refreshRate = ((WindowManager) getSystemService("window")).getDefaultDisplay().getRefreshRate();
                AppLog.log(TAG, "refresh rate " + refreshRate);
                if (refreshRate > 25.0d) {
                    refreshRate /= 2.0f;
                }
                gcclientNativeBuffuerView = new NativeBufferView(SharedApplication.getInstance().getApplicationContext());
                GCGamePad.setDecoderType(1, decoderType, refreshRate);
            }
            AppLog.log(TAG, "startClient");
            // The address and token are set before the thread starts. The GamepadManager is
            // created only on this success path.
            this.clientThread = new StreamingModeNativeThread(this);
            GCGamePad.setServerAddress(host, port);
            GCGamePad.setSecurityToken(token);
            this.clientThread.start();
            this.inputHandler = new GamepadManager(this);
            SharedApplication.markCrashCheck();
        } else {
            // On failure no video view or client is created, but the layout and overlay below are
            // still built so the error dialog has a screen.
            this.dialogMessage = AppUtil.getDefaultErrorMessage();
            this.dialogTitle = AppUtil.getDefaultErrorTitle();
            if (this.isVisible) {
                showMessageDialog();
            } else {
                this.pendingDialogFlag = 1;
            }
        }
        NativeGLView nativeGLView = gcclientBuffuerView;
        if (nativeGLView != null) {
            this.gcLayout.addView(nativeGLView);
        }
        NativeBufferView nativeBufferView = gcclientNativeBuffuerView;
        if (nativeBufferView != null) {
            this.gcLayout.addView(nativeBufferView);
        }
        // The video view is added first and the gamepad overlay last, so the overlay draws on top.
        this.gcLayout.addView(this.streamingGamepadView);
        setContentView(this.gcLayout);
        // The overlay fills up to 50 name/type rows and returns how many it used. Each row is
        // resolved to a resource id in this package, and getIdentifier gives 0 for a name it
        // cannot find.
        String[][] settings = new String[50][2];
        int settingCount = StreamingGamepadOverlay.initialize(this, instance, this.gcLayout, this.streamingGamepadView, settings);
        int[] viewIds = new int[settingCount];
        for (int index = 0; index < settingCount; index++) {
            viewIds[index] = getResources().getIdentifier(settings[index][0], settings[index][1], getPackageName());
        }
        StreamingGamepadOverlay.initButtons(viewIds);
        Display defaultDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        if (defaultDisplay != null) {
            defaultDisplay.getSize(point);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.gcLayout.setKeepScreenOn(true);
        NativeGLView nativeGLView2 = gcclientBuffuerView;
        if (nativeGLView2 != null) {
            nativeGLView2.start();
        }
        NativeBufferView nativeBufferView2 = gcclientNativeBuffuerView;
        if (nativeBufferView2 != null) {
            nativeBufferView2.start();
        }
        // Both receivers are unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(STOP_SESSION_BROADCAST_NAME);
        registerReceiver(this.stopSessionReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter(RESUME_SESSION_BROADCAST_NAME);
        registerReceiver(this.resumeSessionReceiver, intentFilter2);
        this.startupPending = true;
        ((Button) findViewById(R.id.streaming_gamepad_reset)).setOnClickListener(this);
        ((Button) findViewById(R.id.streaming_preference)).setOnClickListener(this);
        // Resets the zoom state: scale 1, last position at the -1 sentinel, and scaling cleared.
        mScale = 1.0f;
        mOldX = -1.0f;
        mOldY = -1.0f;
        mScalingFlag = SCALING_CLEAR;
        hideSystemUi();
        m_inputbuffer = "";
        m_inputprotect = false;
        mWindow = getWindow();
    }

    /**
     * During setContentView in onCreate, startupPending is still false, so no layout happens then;
     * later content changes lay out while the flag is set.
     */
    @Override // android.app.Activity, android.view.Window.Callback
    public final void onContentChanged() {
        super.onContentChanged();
        if (this.startupPending) {
            StreamingGamepadOverlay.layoutButtons();
        }
    }

    /**
     * Clears the notification, receivers and static view references, then kills the app's own
     * process, which also ends the native threads and resets every static field.
     */
    @Override // android.app.Activity
    protected final void onDestroy() {
        if (this.isVisible) {
            dismissDialog();
        }
        this.sessionState = 0;
        updateNotification(false);
        unregisterReceiver(this.stopSessionReceiver);
        unregisterReceiver(this.resumeSessionReceiver);
        NotificationManager notificationManager2 = notificationManager;
        if (notificationManager2 != null) {
            notificationManager2.cancelAll();
        }
        gameServerConnected = false;
        this.clientThread = null;
        gcclientBuffuerView = null;
        gcclientNativeBuffuerView = null;
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    /**
     * Stores the intent from a notification tap so that getIntent returns it; the session
     * parameters are not read again.
     */
    @Override // android.app.Activity
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Pauses both views. Unless the screen is finishing, a normal trip to the background releases
     * held inputs, shows the notification, presses pause and arms a single 3-minute (180000 ms)
     * idle task of kind 0. A trip to the preferences screen only presses pause and clears the
     * flag.
     */
    @Override // android.app.Activity
    protected final void onPause() {
        super.onPause();
        StreamingGamepadOverlay.stopSession();
        NativeGLView nativeGLView = gcclientBuffuerView;
        if (nativeGLView != null) {
            nativeGLView.onPause();
        }
        NativeBufferView nativeBufferView = gcclientNativeBuffuerView;
        if (nativeBufferView != null) {
            nativeBufferView.onPause();
        }
        if (!isFinishing()) {
            if (!this.pausedForPreferences) {
                StreamingGamepadOverlay.releaseAllInputs();
                updateNotification(true);
                sendPauseButton(1);
                if (this.backgroundIdleTimer == null) {
                    Timer timer = new Timer("BackgroundedIdleTimer", true);
                    this.backgroundIdleTimer = timer;
                    timer.schedule(new ActivityTimerTask(this, 0), 180000L);
                }
            } else {
                sendPauseButton(1);
                this.pausedForPreferences = false;
            }
        } else {
            AppLog.log(TAG, "onPause finish");
        }
        // Set last, so dialog requests from here on are deferred.
        this.isVisible = false;
    }

    /**
     * Cancels the idle timer, removes the notification, and reloads the preferences; the gamepad
     * is shown by default and autozoom is off by default. It presses resume unless the preferences
     * flag is still set.
     */
    @Override // android.app.Activity
    protected final void onResume() {
        super.onResume();
        hideSystemUi();
        NativeGLView nativeGLView = gcclientBuffuerView;
        if (nativeGLView != null) {
            nativeGLView.onResume();
        }
        NativeBufferView nativeBufferView = gcclientNativeBuffuerView;
        if (nativeBufferView != null) {
            nativeBufferView.onResume();
        }
        Timer timer = this.backgroundIdleTimer;
        if (timer != null) {
            timer.cancel();
            this.backgroundIdleTimer.purge();
            this.backgroundIdleTimer = null;
        }
        updateNotification(false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.gamepadShowCheckbox = preferences.getBoolean("streaming_gamepad_show_checkbox_key", true);
        this.autoZoomEnabled = preferences.getBoolean("streaming_autozoom_checkbox_key", false);
        View view = findViewById(R.id.gamepad_layout);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        StreamingGamepadOverlay.showGamepad(this.gamepadShowCheckbox, this.autoZoomEnabled);
        if (!this.pausedForPreferences) {
            sendPauseButton(0);
        }
        this.pausedForPreferences = false;
        this.isVisible = true;
        // Shows a dialog that was deferred while hidden, once.
        if (this.pendingDialogFlag != 0) {
            this.pendingDialogFlag = 0;
            showMessageDialog();
        }
        // State 2 means the connection came up while the screen was hidden, so the waiting dialog
        // is closed now.
        if (this.sessionState == 2) {
            dismissDialog();
            this.sessionState = 0;
        }
    }

    @Override // android.app.Activity
    protected final void onStop() {
        super.onStop();
    }

    @Override // android.app.Activity
    protected final void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Runs on both gaining and losing focus. Once titleKey is set, every call lays the buttons out
     * again.
     */
    @Override // android.app.Activity, android.view.Window.Callback
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (this.startupPending || titleKey != null) {
            this.startupPending = false;
            StreamingGamepadOverlay.layoutButtons();
        }
    }

    /**
     * Runs only on API 26+ while the notification is shown and cannot be bound. START_NOT_STICKY
     * keeps it from being recreated after the system kills it. onTaskRemoved runs when the task is
     * swiped away and cancels the notification by its id before stopping.
     */
    public static class OnClearFromRecentService extends Service {
        @Override // android.app.Service
        public final IBinder onBind(Intent intent) {
            return null;
        }

        @Override // android.app.Service
        public final void onDestroy() {
            super.onDestroy();
        }

        @Override // android.app.Service
        public final int onStartCommand(Intent intent, int i, int i2) {
            return START_NOT_STICKY;
        }

        @Override // android.app.Service
        public final void onTaskRemoved(Intent intent) {
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            if (notificationManager != null) {
                notificationManager.cancel(R.string.notification_text);
            }
            stopSelf();
        }
    }
}
