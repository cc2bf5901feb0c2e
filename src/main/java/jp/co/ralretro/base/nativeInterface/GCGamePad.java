/*
 * Static facade over native gamepad-streaming functions: every public static wrapper calls exactly
 * one private native of this class and returns that native's result, if it has one, unchanged, so
 * callers never reach the private natives directly. gc_set_Surface is the one native that is
 * declared public and called straight. The three axis and input senders also pass a debug line to
 * AppLog before forwarding. No argument checking is done on the Java side.
 */
package jp.co.ralretro.base.nativeInterface;

import app.common.AppLog;

import android.view.Surface;

import nativelib.NativeLibrary;

public class GCGamePad extends NativeLibrary {
    /**
     * Private constructor: the class has only static members, so no instances are made.
     */
    private GCGamePad() {}

    public static int create() {
        return gc_create();
    }

    public static void pause(int i) {
        gc_pause(i);
    }

    /**
     * Passes a fixed name string rather than one from the caller, so every call sends the same
     * touch input name.
     */
    public static void setTouchInputName() {
        gc_set_touch_input_name("SingleGameApp Android");
    }

    public static void setServerAddress(String str, int i) {
        gc_set_server_address(str, i);
    }

    public static void stop() {
        gc_stop();
    }

    /**
     * Starts the native receiving side of the session, which calls back into
     * StreamingModeActivity; it returns at once.
     */
    public static void startReceiver() {
        gc_receiver();
    }

    public static void setSecurityToken(String str) {
        gc_set_security_token(str);
    }

    public static void destroy() {
        gc_destroy();
    }

    public static int getServerSideCloseKey() {
        return gc_get_server_side_close_key();
    }

    public static int getServerSideCloseReason() {
        return gc_get_server_side_close_reason();
    }

    public static boolean checkHwDecoder() {
        return gc_check_HW_decoder();
    }

    public static int checkHwDecoderResultFrameNum() {
        return gc_checkHW_decoder_result_frame_num();
    }

    public static int checkHwDecoderResultAvgLatency() {
        return gc_checkHW_decoder_result_avgLatency();
    }

    /**
     * Public native with no wrapper, so callers hand a Surface straight to native code.
     */
    public static native void gc_set_Surface(Surface surface);

    public static void setDecoderType(int type, int mode, float value) {
        gc_set_decoderType(type, mode, value);
    }

    /**
     * The debug string is built on every call, before AppLog receives it, because Java evaluates
     * the argument first; the native boolean is then returned as is.
     */
    public static boolean sendDeviceAnalogAxis(int device, int axis, int value) {
        AppLog.debug("device " + device + "axis " + axis + "value " + value);
        return gc_send_device_analog_axis(device, axis, value);
    }

    public static boolean sendDeviceAxis(int device, int axis, int value) {
        AppLog.debug("device " + device + "axis " + axis + "value " + value);
        return gc_send_device_axis(device, axis, value);
    }

    /**
     * Unlike the axis senders, this does no logging; name and type go to native untouched.
     */
    public static boolean sendDevicePlugged(int device, String name, int type) {
        return gc_send_device_plugged(device, name, type);
    }

    public static void sendDeviceUnplugged(int device) {
        gc_send_device_unplugged(device);
    }

    public static boolean sendInput(int axis, int value) {
        AppLog.debug("axis " + axis + "value " + value);
        return gc_send_input(axis, value);
    }

    public static boolean sendMultitouchMove(int id, int action, int x, int y) {
        return gc_send_multitouch_move(id, action, x, y);
    }

    /**
     * No range check is made here on rate or channels; the native boolean is returned unchanged.
     */
    public static boolean setOpenslesAudio(int rate, int channels) {
        return gc_set_opensles_audio(rate, channels);
    }

    private static native int gc_checkHW_decoder_result_avgLatency();

    private static native int gc_checkHW_decoder_result_frame_num();

    private static native boolean gc_check_HW_decoder();

    private static native int gc_create();

    private static native void gc_destroy();

    private static native int gc_get_server_side_close_key();

    private static native int gc_get_server_side_close_reason();

    private static native void gc_pause(int i);

    private static native void gc_receiver();

    private static native boolean gc_send_application_message(String message);

    private static native boolean gc_send_device_analog_axis(int device, int axis, int value);

    private static native boolean gc_send_device_axis(int device, int axis, int value);

    private static native boolean gc_send_device_plugged(int device, String name, int type);

    private static native void gc_send_device_unplugged(int device);

    private static native boolean gc_send_input(int axis, int value);

    private static native boolean gc_send_mouse(int x, int y, int buttons, int wheel);

    private static native boolean gc_send_multitouch_move(int id, int action, int x, int y);

    private static native void gc_set_decoderType(int type, int mode, float value);

    private static native boolean gc_set_opensles_audio(int rate, int channels);

    private static native void gc_set_security_token(String token);

    private static native void gc_set_server_address(String address, int port);

    private static native void gc_set_touch_input_name(String name);

    private static native boolean gc_setup_audio_playback(int rate, int channels);

    private static native void gc_stop();
}
