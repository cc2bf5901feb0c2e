/*
 * Turns raw touches on a streaming screen into messages for a Handler and runs a zoom mode driven
 * by pinch and pan gestures. handleTouch sorts each MotionEvent by action. Outside zoom mode it
 * forwards pointer down, move and up as message 30 carrying {pointerId, x, y, 100 or 0}. Inside
 * zoom mode (stateFlags non-zero) it calls StreamingModeActivity to set the scale and its centre
 * instead. All state lives in static fields shared by every method. initialize, then initButtons,
 * then layoutButtons must run before touches arrive, because handlePointerDown reads the zone
 * arrays and the button regions they fill. On release an InactivityThread is started to fade the
 * controls, and ACTION_DOWN cancels it. A MenuFadeThread is started or restarted when the active
 * mode region is touched.
 */
package jp.co.ralretro.base.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

import app.common.AppLog;

public class StreamingGamepadOverlay
{

    /**
     * Window of popupActivity, stored by showTextDialog so its system bars can be hidden while the
     * popup shows.
     */
    private static Window gameWindow;
    /**
     * Target of every outgoing message. initialize sets it first, and each handleTouch call
     * replaces it with the handler passed in.
     */
    static Handler messageHandler;
    static FragmentActivity hostActivity;
    private static FragmentActivity popupActivity;
    static Button leftButton=null;
    static Button rightButton=null;
    static ViewGroup rootView;
    static View anchorView;
    private static View popupAnchor;
    /**
     * Set on every pointer down, up and forwarded move, and by showGamepad when it resets the
     * fade.
     */
    static long lastTouchTime;
    /**
     * Time of the last move event that was processed. Throttled moves do not update it.
     */
    private static long lastMoveTime=0L;
    /**
     * Read from a preference in layoutButtons. It picks whether handlePointerDown hit-tests
     * modeButton or altModeButton.
     */
    private static boolean gamepadMode;
    private static boolean pinching=false;
    /**
     * True only while pointer 0 went down right of primaryZone[0] and below primaryZone[1].
     * sendPointerUp may clear it.
     */
    private static boolean inPrimaryZone;
    /**
     * Stored by showGamepad. When true, setState(1) starts the 100 ms zoomTimer.
     */
    private static boolean timerEnabled=false;
    /**
     * Preference read in showGamepad. It gates the zoom toggle and decides whether the button view
     * is visible or invisible in setButtonEnabled.
     */
    private static boolean zoomDisplayEnabled=true;
    private static MenuFadeThread holdThread;
    static long lastInputTime=0L;
    static long lastDownTime;
    private static TimerTask zoomPollTask=null;
    private static Timer zoomTimer=null;
    /**
     * Value changed by setState: 1000 ms while a pinch starts (state 16), 3000 ms otherwise.
     */
    static long fadeDelay=3000L;
    /**
     * Current zoom factor. Move handling keeps it between 1.0 and 6.0, and showGamepad resets it
     * to 1.0.
     */
    private static double zoomScale=1.0;
    /**
     * Finger distance at the start of a pinch, divided by the zoom already in effect. A value of 0
     * means the next two-finger move must measure it again.
     */
    private static double pinchDistance=0.0;
    /**
     * Has room for three regions, but initButtons sets buttonCount to 1 and fills only slot 0.
     */
    private static ViewRegion[] buttons=new ViewRegion[3];
    private static ImageView backgroundImage=null;
    private static AnimatorSet hideAnimator=null;
    private static InactivityThread fadeOutTask;
    private static int buttonCount=3;
    /**
     * Both mode regions carry -1 as their code. Touching the active one only drives holdThread.
     */
    private static ViewRegion modeButton=new ViewRegion(R.id.mode_button,-1);
    private static ViewRegion altModeButton=new ViewRegion(R.id.alt_mode_button,-1);
    /**
     * Per pointer id 0..7: 100 after a forwarded down or move, -1 after sendPointerUp. Ids 8 and
     * above are never stored.
     */
    private static int[] pointerStates=new int[8];
    /**
     * Index of the button region each pointer id pressed. Entries start at 0.
     */
    private static int[] pointerButtons=new int[8];
    /**
     * x and y thresholds at 65% of the 16:9 content area, set in layoutButtons and zeroed by
     * initButtons.
     */
    private static int[] primaryZone;
    /**
     * x and y thresholds at 35% of the content area. sendPointerUp uses them to decide whether
     * inPrimaryZone stays set.
     */
    private static int[] secondaryZone;
    /**
     * Set to 1 by ACTION_DOWN. ACTION_UP resets it to 0 when it starts a fade-out, so one press
     * starts at most one fade-out.
     */
    private static int gamepadState;
    /**
     * Bit set for zoom mode: 1 means zoom is on, 16 is set when a pinch or scale point begins, and
     * 32 when panning. setState(128) clears bit 32, and setState(0) clears everything.
     */
    static int stateFlags=0;
    private static PopupWindow infoPopup;
    static boolean popupShowing;
    /**
     * Posted once, 1 s after each showGamepad call.
     */
    private static final Runnable delayedShowTask=new HideViewsRunnable();
    /**
     * Code given to button slot 0 by initButtons. It equals the zoom-toggle code checked in
     * handlePointerDown.
     */
    public static int[] buttonCodes={536870911};
    /**
     * Setting key and type pairs that initialize copies into the caller's array.
     */
    public static String[][] settingPairs={ {"gamepad_display_scaling","id"}};


    /**
     * Returns true only for a move dropped by the 30 ms throttle. Every other path returns false.
     * fadeOutOnRelease lets ACTION_UP start the fade-out thread.
     */
    public static boolean handleTouch(Handler handler,MotionEvent event,boolean fadeOutOnRelease)
    {
        messageHandler=handler;
        // Masking removes the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                int pointerCount=event.getPointerCount();
                int actionIndex=event.getActionIndex();
                int pointerId=event.getPointerId(actionIndex);
                int downX=(int) event.getX(actionIndex);
                int downY=(int) event.getY(actionIndex);
                lastInputTime=System.currentTimeMillis();
                if (stateFlags != 0)
                {
                    // A second finger starts a pinch only in zoom mode. State 16 shortens
                    // fadeDelay to 1000 ms.
                    if (pointerCount >= 2)
                    {
                        setState(16);
                        pinching=true;
                        int firstX=0;
                        int firstY=0;
                        int seen=0;
                        int index=0;
                        // the first two pointers define the initial pinch distance and center
                        while (index < 2)
                        {
                            if (seen == 0)
                            {
                                firstX=(int) event.getX(index);
                                firstY=(int) event.getY(index);
                                seen++;
                                index++;
                                continue;
                            }
                            int secondX=(int) event.getX(index);
                            int secondY=(int) event.getY(index);
                            // Example: fingers at (100,100) and (400,500) give sqrt(400² + 300²) =
                            // 500. With zoomScale 2.0 the stored baseline becomes 250, so the same
                            // spread gives ratio 2.0 and the zoom does not jump.
                            pinchDistance=Math.sqrt(((secondY - firstY) * (secondY - firstY)) + ((secondX - firstX) * (secondX - firstX)));
                            float centerX=(float)(secondX + firstX) / 2.0F;
                            float centerY=(float)(secondY + firstY) / 2.0F;
                            StreamingModeActivity.setScalePoint(centerX,centerY);
                            StreamingModeActivity.setScale((float)zoomScale,centerX,centerY);
                            if (zoomScale != 1.0)
                            {
                                pinchDistance/=zoomScale;
                            }
                            break;
                        }
                    }
                }
                // The down is passed on even in zoom mode. handlePointerDown posts no pointer
                // message while stateFlags is non-zero.
                handlePointerDown(downX,downY,pointerId);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            {
                int actionIndex=event.getActionIndex();
                int pointerId=event.getPointerId(actionIndex);
                int upX=(int) event.getX(actionIndex);
                int upY=(int) event.getY(actionIndex);
                int pointerCount=event.getPointerCount();
                lastInputTime=System.currentTimeMillis();
                if (pinching)
                {
                    // When one of two fingers lifts, the baseline is cleared, so the next
                    // two-finger move measures it again from the fingers that remain. pinching
                    // stays true until ACTION_UP.
                    if (pointerCount == 2)
                    {
                        pinchDistance=0.0;
                    }
                }
                // Pointer-up messages go out only outside zoom mode, matching the downs that were
                // forwarded.
                if (stateFlags == 0)
                {
                    sendPointerUp(upX,upY,pointerId);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // move events are throttled to one every 30 ms
                if (System.currentTimeMillis() - lastMoveTime <= 30L)
                {
                    return true;
                }
                int pointerCount=event.getPointerCount();
                lastInputTime=System.currentTimeMillis();
                if (stateFlags == 0)
                {
                    int index=0;
                    while (index < pointerCount)
                    {
                        int pointerId=event.getPointerId(index);
                        int moveX=(int) event.getX(index);
                        int moveY=(int) event.getY(index);
                        lastTouchTime=System.currentTimeMillis();
                        // Only ids below 8 are sent, because pointerStates and pointerButtons have
                        // eight slots.
                        if (pointerId < 8)
                        {
                            Bundle data=new Bundle();
                            int[] values={pointerId,moveX,moveY,100};
                            data.putIntArray("sendValue",values);
                            Message message=messageHandler.obtainMessage(30);
                            message.setData(data);
                            messageHandler.sendMessage(message);
                            pointerStates[pointerId]=100;
                        }
                        index++;
                    }
                }
                if (pinching)
                {
                    if (pointerCount >= 2)
                    {
                        // Runs only after a pointer-up cleared the baseline. It re-measures from
                        // the first two pointers, scaled by the current zoom.
                        if (pinchDistance == 0.0)
                        {
                            int firstX=0;
                            int firstY=0;
                            int seen=0;
                            int index=0;
                            while (index < 2)
                            {
                                if (seen == 0)
                                {
                                    firstX=(int) event.getX(index);
                                    firstY=(int) event.getY(index);
                                    seen++;
                                    index++;
                                    continue;
                                }
                                int secondX=(int) event.getX(index);
                                int secondY=(int) event.getY(index);
                                pinchDistance=Math.sqrt(((secondY - firstY) * (secondY - firstY)) + ((secondX - firstX) * (secondX - firstX)));
                                float centerX=(float)(secondX + firstX) / 2.0F;
                                float centerY=(float)(secondY + firstY) / 2.0F;
                                StreamingModeActivity.setScalePoint(centerX,centerY);
                                StreamingModeActivity.setScale((float)zoomScale,centerX,centerY);
                                if (zoomScale != 1.0)
                                {
                                    pinchDistance/=zoomScale;
                                }
                                break;
                            }
                        }
                    }
                }
                if (pinching)
                {
                    if (pointerCount >= 2)
                    {
                        if (pinchDistance != 0.0)
                        {
                            int firstX=0;
                            int firstY=0;
                            int seen=0;
                            int index=0;
                            while (index < 2)
                            {
                                if (seen == 0)
                                {
                                    firstX=(int) event.getX(index);
                                    firstY=(int) event.getY(index);
                                    seen++;
                                    index++;
                                    continue;
                                }
                                int secondX=(int) event.getX(index);
                                int secondY=(int) event.getY(index);
                                // Example: with baseline 250, fingers 750 apart give ratio 3.0 and
                                // zoom 3x. Fingers 2000 apart give 8.0, which the clamp below caps
                                // at 6x.
                                double ratio=Math.sqrt(((secondY - firstY) * (secondY - firstY)) + ((secondX - firstX) * (secondX - firstX))) / pinchDistance;
                                // zoom is clamped to 1x..6x
                                if (ratio < 1.0)
                                {
                                    zoomScale=1.0;
                                }
                                else if (ratio > 6.0)
                                {
                                    zoomScale=6.0;
                                }
                                else
                                {
                                    zoomScale=ratio;
                                }
                                float centerX=(float)(secondX + firstX) / 2.0F;
                                float centerY=(float)(secondY + firstY) / 2.0F;
                                StreamingModeActivity.setScale((float)zoomScale,centerX,centerY);
                                break;
                            }
                        }
                    }
                }
                // With a single finger in zoom mode, the view pans to the touch point.
                if (stateFlags != 0)
                {
                    if (pointerCount >= 1)
                    {
                        if (!pinching)
                        {
                            lastInputTime=System.currentTimeMillis();
                            int panX=(int) event.getX(0);
                            int panY=(int) event.getY(0);
                            // This compares the squared coordinate itself with 200. A coordinate
                            // of 15 or more passes (225), while 14 (196) does not, so only touches
                            // within 14 px of both the left and top edges skip the pan.
                            if ((panX - 0) * (panX - 0) > 200L)
                            {
                                setState(32);
                                StreamingModeActivity.setScale((float)zoomScale,panX,panY);
                            }
                            else if ((panY - 0) * (panY - 0) > 200L)
                            {
                                setState(32);
                                StreamingModeActivity.setScale((float)zoomScale,panX,panY);
                            }
                        }
                    }
                }
                // Stamped only for moves that were processed, so the throttle counts 30 ms from
                // the last handled move.
                lastMoveTime=System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_DOWN:
            {
                int pointerCount=event.getPointerCount();
                int pointerId=event.getPointerId(0);
                int downX=(int) event.getX();
                int downY=(int) event.getY();
                if (stateFlags != 0)
                {
                    // In zoom mode a first finger sets state 16. The scale point is (0,0) unless
                    // pointerButtons[0] is -1, in which case the touch point is used.
                    if (pointerCount >= 1)
                    {
                        if (!pinching)
                        {
                            int pointX=0;
                            int pointY=0;
                            if (pointerButtons[0] == -1)
                            {
                                pointX=(int) event.getX(0);
                                pointY=(int) event.getY(0);
                            }
                            setState(16);
                            StreamingModeActivity.setScalePoint(pointX,pointY);
                        }
                    }
                }
                lastInputTime=System.currentTimeMillis();
                handlePointerDown(downX,downY,pointerId);
                // Marks a press and cancels any running fade-out, so the controls stay visible
                // while a finger is down.
                gamepadState=1;
                cancelFadeOut();
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                int pointerId=event.getPointerId(0);
                int upX=(int) event.getX();
                int upY=(int) event.getY();
                lastInputTime=System.currentTimeMillis();
                // Lifting the last finger always ends a pinch and clears its baseline.
                if (pinching)
                {
                    pinching=false;
                    pinchDistance=0.0;
                }
                if (stateFlags == 0)
                {
                    sendPointerUp(upX,upY,pointerId);
                }
                if (fadeOutOnRelease)
                {
                    // A fade-out starts only once per press, because gamepadState is cleared
                    // before startFadeOut runs.
                    if (gamepadState != 0)
                    {
                        gamepadState=0;
                        startFadeOut();
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * Sends message 2 with key 19 pressed, waits 100 ms on the calling thread, then sends it
     * released, and finally halts and drops holdThread. An interrupted sleep is ignored, and the
     * release is still sent.
     */
    public static void releaseAllInputs()
    {
        cancelFadeOut();
        if (messageHandler != null)
        {
            Bundle pressData=new Bundle();
            int[] pressValues={19,1};
            pressData.putIntArray("sendValue",pressValues);
            Message pressMessage=messageHandler.obtainMessage(2);
            pressMessage.setData(pressData);
            messageHandler.sendMessage(pressMessage);
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {

            }

            Bundle releaseData=new Bundle();
            int[] releaseValues={19,0};
            releaseData.putIntArray("sendValue",releaseValues);
            Message releaseMessage=messageHandler.obtainMessage(2);
            releaseMessage.setData(releaseData);
            messageHandler.sendMessage(releaseMessage);
        }
        if (holdThread != null)
        {
            holdThread.halt();
        }
        holdThread=null;
    }

    /**
     * Resets zoom to 1.0 and leaves zoom mode through resetScale, which also stops zoomTimer. It
     * reloads zoomDisplayEnabled and redisplays both buttons. The delayed task is posted to the
     * current thread's Looper, so the caller must run on a thread that has one.
     */
    public static void showGamepad(boolean resetFade,boolean timerPresent)
    {
        double scale=1.0;
        zoomScale=scale;
        StreamingModeActivity.setScale((float)scale,10.0F,10.0F);
        resetScale();
        timerEnabled=timerPresent;
        if (!timerPresent)
        {
            if (zoomTimer != null)
            {
                zoomTimer.cancel();
            }
        }
        zoomDisplayEnabled= PreferenceManager.getDefaultSharedPreferences(hostActivity.getApplicationContext()).getBoolean("streaming_zoomdisplay_checkbox_key", true);
        resetButtons();
        if (resetFade)
        {
            // With resetFade, a fresh fade-out thread starts, lastTouchTime is stamped, and button
            // 0 is re-enabled.
            startFadeOut();
            if (fadeOutTask != null)
            {
                fadeOutTask.requestReset();
            }
            lastTouchTime=System.currentTimeMillis();
            setButtonEnabled(0,true);
        }
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        Handler handler=new Handler(Looper.myLooper());
        handler.postDelayed(delayedShowTask,1000L);
    }

    /**
     * Handles one finger going down in this order: mode region first, then the primaryZone check,
     * then the button regions, then forwarding as a pointer message. Ids 8 and above are ignored
     * entirely.
     */
    private static void handlePointerDown(int touchX, int touchY, int pointerId)
    {
        lastTouchTime=System.currentTimeMillis();
        if (pointerId >= 8)
        {
            return;
        }
        if (gamepadMode)
        {
            // A touch on the active mode region restarts holdThread, creating and starting it on
            // first use, and consumes the touch.
            if (modeButton.contains(touchX,touchY))
            {
                if (holdThread == null)
                {
                    holdThread=new MenuFadeThread();
                    holdThread.start();
                }
                holdThread.restart();
                return;
            }
        }
        else if (altModeButton.contains(touchX,touchY))
        {
            if (holdThread == null)
            {
                holdThread=new MenuFadeThread();
                holdThread.start();
            }
            holdThread.restart();
            return;
        }
        if (pointerId == 0)
        {
            // Example: with primaryZone (1488, 702), pointer 0 at (1500, 800) sets inPrimaryZone.
            // A touch at (1500, 700) does not.
            if (touchX > primaryZone[0])
            {
                if (touchY > primaryZone[1])
                {
                    inPrimaryZone=true;
                }
                else
                {
                    inPrimaryZone=false;
                }
            }
            else
            {
                inPrimaryZone=false;
            }
        }
        else
        {
            inPrimaryZone=false;
        }
        // Linear search for the first region containing the point. buttonIndex ends at -1 when
        // none matches.
        int buttonIndex=0;
        while (true)
        {
            if (buttonIndex >= buttonCount)
            {
                buttonIndex=-1;
                break;
            }
            if (buttons[buttonIndex].contains(touchX,touchY))
            {
                break;
            }
            buttonIndex++;
        }
        if (buttonIndex >= 0)
        {
            // The pressed button's view is disabled. resetScale or showGamepad re-enables slot 0.
            setButtonEnabled(buttonIndex,false);
            Bundle data=new Bundle();
            int[] values={buttons[buttonIndex].getAlternateViewId(),1};
            data.putIntArray("sendValue",values);
            // 536870911 is the code of the zoom toggle button
            if (values[0] == 536870911)
            {
                // The toggle works only when zoom display is on. From state 0 it enters zoom mode
                // (state 1) and tells the activity. Otherwise resetScale leaves zoom mode.
                if (zoomDisplayEnabled)
                {
                    if (stateFlags == 0)
                    {
                        setState(1);
                        StreamingModeActivity.setScaleFlag(stateFlags);
                        StreamingModeActivity.setScale((float)zoomScale,0.0F,0.0F);
                    }
                    else
                    {
                        resetScale();
                    }
                    pointerButtons[pointerId]=buttonIndex;
                    Vibrator vibrator=(Vibrator) hostActivity.getSystemService("vibrator");
                }
                return;
            }
            pointerButtons[pointerId]=buttonIndex;
        }
        else
        {
            // A touch outside every button becomes a pointer-down message only when zoom mode is
            // off.
            if (stateFlags == 0)
            {
                Bundle data=new Bundle();
                int[] values={pointerId,touchX,touchY,100};
                data.putIntArray("sendValue",values);
                Message message=messageHandler.obtainMessage(30);
                message.setData(data);
                messageHandler.sendMessage(message);
                pointerStates[pointerId]=100;
            }
        }
    }

    /**
     * Requires initialize to have run, since it uses popupActivity and anchorView. The popup is
     * 60% of popup_base_width by 40% of popup_base_height, centred on anchorView, with the text
     * preloaded into the edit field.
     */
    public static void showTextDialog(String text)
    {
        double heightFactor=0.4;
        double widthFactor=0.6;
        infoPopup=new PopupWindow(popupActivity.getApplicationContext());
        View content=popupActivity.getLayoutInflater().inflate(R.layout.input_popup,null);
        popupAnchor=anchorView;
        popupShowing=true;
        gameWindow=popupActivity.getWindow();
        View decorView=gameWindow.getDecorView();
        // Below API 30 the legacy setSystemUiVisibility flags are used. From API 30
        // WindowInsetsController hides the status, navigation and system bars.
        if (Build.VERSION.SDK_INT < 30)
        {
            decorView.setSystemUiVisibility(7686);

        }
        else
        {
            WindowInsetsController insetsController=gameWindow.getInsetsController();
            insetsController.hide(WindowInsets.Type.navigationBars() | WindowInsets.Type.statusBars()
                    | WindowInsets.Type.systemBars());

        }
        infoPopup.setContentView(content);
        infoPopup.setOutsideTouchable(true);
        infoPopup.setFocusable(true);
        float width=(float)(popupActivity.getResources().getDimension(R.dimen.popup_base_width) * widthFactor);
        float height=(float)(popupActivity.getResources().getDimension(R.dimen.popup_base_height) * heightFactor);
        infoPopup.setWindowLayoutMode((int) width,(int) height);
        infoPopup.setWidth((int) width);
        infoPopup.setHeight((int) height);
        infoPopup.setAnimationStyle(R.style.PopupAnimation);
        infoPopup.showAtLocation(popupAnchor,Gravity.CENTER,0,0);
        EditText editText=(EditText) content.findViewById(R.id.input_edit);
        editText.setText(text,TextView.BufferType.NORMAL);
        Button sendButton=(Button) content.findViewById(R.id.input_send_button);
        Button otherButton=(Button) content.findViewById(R.id.input_buffer_button);
        sendButton.setOnClickListener(new SendInputClickListener(editText));
        otherButton.setOnClickListener(new SendBufferClickListener());
        infoPopup.setOnDismissListener(new PopupDismissListener());
    }

    /**
     * Each call stamps lastInputTime. Code 1 replaces all flags with 1. Codes 2, 16 and 32 are
     * OR-ed into the current flags. Other values change nothing else.
     */
    private static void setState(int newState)
    {
        lastInputTime=System.currentTimeMillis();
        if (newState == 0)
        {
            fadeDelay=3000L;
            stateFlags=newState;
            if (zoomTimer != null)
            {
                zoomTimer.cancel();
            }
            zoomTimer=null;
        }
        if (newState == 1)
        {
            stateFlags=newState;
            // Only one timer exists at a time. It is a daemon Timer running TimeoutTask every 100
            // ms after a 100 ms delay, and setState(0) cancels it.
            if (timerEnabled)
            {
                if (zoomTimer == null)
                {
                    fadeDelay=3000L;
                    zoomPollTask=new TimeoutTask();
                    zoomTimer=new Timer(true);
                    zoomTimer.schedule(zoomPollTask,100L,100L);
                }
            }
        }
        if (newState == 2)
        {
            stateFlags=stateFlags | newState;
        }
        if (newState == 16)
        {
            fadeDelay=1000L;
            stateFlags=stateFlags | newState;
        }
        if (newState == 32)
        {
            fadeDelay=3000L;
            stateFlags=stateFlags | newState;
        }
        if (newState == 128)
        {
            fadeDelay=3000L;
            // 223 keeps every bit below 256 except 32. Example: flags 1|16|32 = 49 become 49 & 223
            // = 17.
            stateFlags=stateFlags & 223;
        }
    }

    /**
     * Hides, focuses and shows both buttons, and drops any stored hide animator.
     */
    public static void resetButtons()
    {
        hideAnimator=null;
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        leftButton.requestFocus();
        rightButton.requestFocus();
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * The fade-out preference, default true, is read on every call. When it is off, any running
     * thread is still cancelled.
     */
    private static void startFadeOut()
    {
        if ( PreferenceManager.getDefaultSharedPreferences(hostActivity.getApplicationContext()).getBoolean("streaming_gamepad_fadeout_checkbox_key", true))
        {
            AppLog.debug("Single App game UI","**************FadeOut ON");
            // A thread still running is stopped first, so only one watches at a time.
            cancelFadeOut();
            fadeOutTask=new InactivityThread();
            fadeOutTask.start();
        }
        else
        {
            cancelFadeOut();
            AppLog.debug("Single App game UI","**************FadeOut OFF");
        }
    }

    private static void cancelFadeOut()
    {
        if (fadeOutTask != null)
        {
            // An idle thread gets requestReset before requestStop. The reference is dropped either
            // way, so a later start creates a new thread.
            if (fadeOutTask.isIdle())
            {
                fadeOutTask.requestReset();
            }
            fadeOutTask.requestStop();
            fadeOutTask=null;
        }
    }

    /**
     * Leaves zoom mode: flags go to 0, the timer stops, the activity's scale is cleared, and the
     * zoom button view is re-enabled.
     */
    public static void resetScale()
    {
        setState(0);
        StreamingModeActivity.setScaleFlag(stateFlags);
        StreamingModeActivity.clearScale();
        setButtonEnabled(0,true);
    }

    /**
     * Stops the fade-out and hold threads but leaves the zoom state as it is.
     */
    public static void stopSession()
    {
        AppLog.info("stopSession(StreamingMode)");
        cancelFadeOut();
        if (holdThread != null)
        {
            holdThread.halt();
        }
        holdThread=null;
    }

    /**
     * Visibility follows zoomDisplayEnabled, not the enabled argument, so a disabled button stays
     * visible while zoom display is on.
     */
    private static void setButtonEnabled(int index,boolean enabled)
    {
        int viewId=buttons[index].getViewId();
        ImageView view=(ImageView) rootView.findViewById(viewId);
        view.setEnabled(enabled);
        view.setVisibility(zoomDisplayEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    public static void vibrate()
    {
       Vibrator vibrator=(Vibrator) hostActivity.getSystemService("vibrator");
    }

    /**
     * Requires initialize first, because the zone arrays are created there. viewIds needs at least
     * one entry, since buttonCount is forced to 1. Zones stay at 0 until layoutButtons runs.
     */
    public static void initButtons(int[] viewIds)
    {
        leftButton=(Button) hostActivity.findViewById(R.id.left_button);
        rightButton=(Button) hostActivity.findViewById(R.id.right_button);
        backgroundImage=(ImageView) hostActivity.findViewById(R.id.background_image);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        primaryZone[0]=0;
        primaryZone[1]=0;
        secondaryZone[0]=0;
        secondaryZone[1]=0;
        buttonCount=1;
        int i=0;
        int slot=0;
        while (i < buttonCount)
        {
            buttons[slot]=new ViewRegion(viewIds[i],buttonCodes[i]);
            slot++;
            i++;
        }
    }

    /**
     * settings must have at least one row with two slots. It returns 1, the number of setting
     * pairs copied. Call this before every other setup method.
     */
    public static int initialize(FragmentActivity popup,FragmentActivity host,ViewGroup root,View anchor,String[][] settings)
    {
        gamepadState=0;
        // The popup's buttons send before any touch has stored a handler.
        messageHandler=StreamingModeActivity.mHandler;
        popupActivity=popup;
        hostActivity=host;
        rootView=root;
        anchorView=anchor;
        primaryZone=new int[2];
        secondaryZone=new int[2];
        int count=0;
        int i=0;
        while (i < 1)
        {
            settings[count][0]=settingPairs[i][0];
            settings[count][1]=settingPairs[i][1];
            count++;
            i++;
        }
        return count;
    }

    /**
     * Example: a 2400x1080 display has ratio 2.22 > 1.78, so contentWidth = 1920 and offsetX =
     * 240. That gives primaryZone (1488, 702) and secondaryZone (912, 378). A 1280x1024 display
     * instead gets contentHeight 720 and offsetY 152.
     */
    public static void layoutButtons()
    {
        Point size=new Point();
        popupActivity.getWindowManager().getDefaultDisplay().getSize(size);
        int width=size.x;
        double widthValue=width;
        int height=size.y;
        double heightValue=height;
        int contentWidth;
        int offsetX;
        int offsetY;
        // fit a 16:9 area into the display and center it
        if (widthValue / heightValue > 1.7777777777777777)
        {
            contentWidth=(int)(heightValue * 1.7777777777777777);
            offsetX=(width - contentWidth) / 2;
            offsetY=0;
        }
        else
        {
            int contentHeight=(int)(widthValue * 0.5625);
            offsetY=(height - contentHeight) / 2;
            offsetX=0;
            height=contentHeight;
            contentWidth=width;
        }
        primaryZone[0]=(int)(contentWidth * 0.65) + offsetX;
        primaryZone[1]=(int)(0.65 * height) + offsetY;
        secondaryZone[0]=(int)(contentWidth * 0.35) + offsetX;
        int i=0;
        secondaryZone[1]=(int)(height * 0.35) + offsetY;
        modeButton.captureBounds();
        altModeButton.captureBounds();
        // The preference, default true, decides which mode region is shown here and which one
        // handlePointerDown tests.
        gamepadMode=PreferenceManager.getDefaultSharedPreferences(hostActivity.getApplicationContext()).getBoolean("streaming_gamepad_mode_checkbox_key", true);
        if (gamepadMode)
        {
            modeButton.setVisible(false);
            altModeButton.setVisible(true);
        }
        else
        {
            modeButton.setVisible(true);
            altModeButton.setVisible(false);
        }
        // Only the first buttonCount regions are refreshed, matching what initButtons filled.
        while (i < buttonCount)
        {
            buttons[i].captureBounds();
            i++;
        }
    }

    public static void clearStatusText()
    {
        ((TextView) hostActivity.findViewById(R.id.status_text)).setText("");
    }

    /**
     * Both buttons are hidden first, and either enabled state returns before the animation code.
     */
    public static void animateButtons()
    {
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        if (leftButton.isEnabled())
        {
            return;
        }
        if (! leftButton.isEnabled())
        {
            return;
        }
        // Each button's y animates from its current top to the background image's top plus the
        // button's height, both together over 1000 ms.
        float[] leftValues=new float[2];
        leftValues[0]=(float) leftButton.getTop();
        float leftTarget=(float)(backgroundImage.getTop() + leftButton.getHeight());
        leftValues[1]=leftTarget;
        ObjectAnimator leftAnimator=ObjectAnimator.ofFloat(leftButton,"y",leftValues);
        float[] rightValues=new float[2];
        rightValues[0]=(float) rightButton.getTop();
        float rightTarget=(float)(backgroundImage.getTop() + rightButton.getHeight());
        rightValues[1]=rightTarget;
        ObjectAnimator rightAnimator=ObjectAnimator.ofFloat(rightButton,"y",rightValues);
        hideAnimator=new AnimatorSet();
        hideAnimator.playTogether(leftAnimator,rightAnimator);
        hideAnimator.addListener(new ViewsAnimatorListener());
        hideAnimator.setDuration(1000L);
        hideAnimator.start();
    }

    /**
     * Requires showTextDialog to have created infoPopup. popupShowing makes a second call a no-op.
     */
    public static void dismissPopup()
    {
        if (infoPopup.isShowing())
        {
            if (popupShowing)
            {
                popupShowing=false;
                infoPopup.dismiss();
            }
        }
    }

    public static void setStatusText(String text)
    {
        ((TextView) hostActivity.findViewById(R.id.status_text)).setText(text);
    }

    /**
     * Pointer 0 keeps inPrimaryZone only if it lifts left of secondaryZone[0] and above
     * secondaryZone[1]. The up is always posted with value 0, and the pointer's state becomes -1.
     */
    private static void sendPointerUp(int touchX, int touchY, int pointerId)
    {
        lastTouchTime=System.currentTimeMillis();
        if (pointerId >= 8)
        {
            return;
        }
        if (pointerId == 0 && inPrimaryZone)
        {
            if (touchX >= secondaryZone[0] || touchY >= secondaryZone[1])
            {
                inPrimaryZone=false;
            }
        }
        else
        {
            inPrimaryZone=false;
        }
        Bundle data=new Bundle();
        int[] values={pointerId,touchX,touchY,0};
        data.putIntArray("sendValue",values);
        Message message=messageHandler.obtainMessage(30);
        message.setData(data);
        messageHandler.sendMessage(message);
        pointerStates[pointerId]=-1;
    }
}
