/*
 * Static facade over native rendering calls for the surface-texture and YUV paths, screen resizing
 * and scaling; each public method forwards its arguments to one private native and returns the
 * native's int result where there is one.
 */
package jp.co.ralretro.base.nativeInterface;

import nativelib.NativeLibrary;

public class GCRender extends NativeLibrary {
    /**
     * Private constructor keeps this static-only class from being instantiated.
     */
    private GCRender() {}

    public static int initSurfaceTexture(int i) {
        return gc_init_SurfaceTexture(i);
    }

    public static int initYuv(int i) {
        return gc_init_YUV(i);
    }

    public static int renderSurfaceTexture() {
        return gc_render_SurfaceTexture();
    }

    public static void renderYuv() {
        gc_render_YUV();
    }

    public static void resizeScreen(int width, int height) {
        gc_resize_screen(width, height);
    }

    public static void setScale(float f, float f2, float f3) {
        gc_setscale(f, f2, f3);
    }

    private static native int gc_init_SurfaceTexture(int i);

    private static native int gc_init_YUV(int i);

    private static native int gc_render_SurfaceTexture();

    private static native void gc_render_YUV();

    private static native void gc_resize_screen(int width, int height);

    private static native void gc_setscale(float f, float f2, float f3);
}
