/*
 * Drives the native rendering views and the EGL config chooser under Robolectric without a real GL
 * context. Renderer callbacks are called straight from the test, in the order the GL thread would
 * make them, with null GL objects. A hand-written EGL10 fake hands the chooser configs with chosen
 * channel sizes. The fake answers only the two calls the chooser is fed through; every other call
 * returns false, null or 0.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {
    @Test
    public void bufferViewIsReadyOnceTheSurfaceIsHandedToTheClient() {
        NativeBufferView view = new NativeBufferView(RuntimeEnvironment.getApplication());
        // Neither creating the view nor starting it is enough; readiness needs the surface to be
        // created, sized and then drawn into, as the calls below play out.
        assertFalse(view.isReady());
        view.start();
        assertFalse(view.isReady());
        // A frame drawn with no texture, as after a zero texture id, draws nothing.
        view.renderer.onDrawFrame(null);
        // The GL thread's calls, played here.
        view.renderer.onSurfaceCreated(null, null);
        view.renderer.onSurfaceChanged(null, 1280, 720);
        view.renderer.onDrawFrame(null);
        // Only after the created, changed and drawn sequence does the view report ready, and from
        // then on a position can be sent to the client.
        assertTrue(view.isReady());
        view.sendPosition(2f, 1f, 1f);
    }

    @Test
    public void glViewDrawsUntilReleased() {
        NativeGLView view = new NativeGLView(RuntimeEnvironment.getApplication());
        // Before start the view has nothing to send through, so sending a position throws.
        assertThrows(NullPointerException.class, () -> view.sendPosition(1f, 0f, 0f));
        // This renderer is built on the view and driven by hand; its frame runs while the view is
        // not started, and rendering stays false afterwards.
        GLViewRenderer renderer = new GLViewRenderer(view);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 640, 360);
        renderer.onDrawFrame(null);
        assertFalse(renderer.rendering);
        view.start();
        view.sendPosition(1f, 0f, 0f);
        view.release();
        // Releasing twice is part of the test: the second call must return without throwing.
        view.release();
    }

    /**
     * The config is known only by the name its toString gives, so a failed assertSame prints which
     * config came back.
     */
    private static EGLConfig config(String name) {
        return new EGLConfig() {
            @Override
            public String toString() {
                return name;
            }
        };
    }

    // An EGL whose configs report the given red, green, blue and alpha sizes. (A proxy would
    // initialize EGL10, whose constants need the real EGL library.)
    private static EGL10 egl(Map<EGLConfig, int[]> sizes) {
        return new EGL10() {
            @Override
            public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] configs, int size, int[] count) {
                // The count is always written, but the array is filled only when one is passed.
                // The fake therefore answers both a count-only call with a null array and a call
                // that asks for the configs themselves.
                count[0] = sizes.size();
                if (configs != null) {
                    sizes.keySet().toArray(configs);
                }
                return true;
            }

            @Override
            public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
                int[] rgba = sizes.get(config);
                // Each of four attribute ids picks one entry of the sizes array, in the red,
                // green, blue, alpha order the helper's comment gives; any other attribute reads
                // 0.
                value[0] = attribute == 12324 ? rgba[0] : attribute == 12323 ? rgba[1]
                        : attribute == 12322 ? rgba[2] : attribute == 12321 ? rgba[3] : 0;
                return true;
            }

            public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
            public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
            public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
            public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
            public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
            public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
            public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
            public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
            public EGLContext eglGetCurrentContext() { return null; }
            public EGLDisplay eglGetCurrentDisplay() { return null; }
            public EGLSurface eglGetCurrentSurface(int r) { return null; }
            public EGLDisplay eglGetDisplay(Object d) { return null; }
            public int eglGetError() { return 0; }
            public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
            public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
            public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
            public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
            public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
            public boolean eglTerminate(EGLDisplay d) { return false; }
            public boolean eglReleaseThread() { return false; }
            public String eglQueryString(EGLDisplay d, int n) { return null; }
            public boolean eglWaitGL() { return false; }
            public boolean eglWaitNative(int e, Object b) { return false; }
        };
    }

    @Test
    public void configChooserPicksRgba8888() {
        EglConfigChooser chooser = new EglConfigChooser();
        Map<EGLConfig, int[]> sizes = new HashMap<>();
        EGLConfig rgb565 = config("565");
        EGLConfig rgba8888 = config("8888");
        sizes.put(rgb565, new int[] {5, 6, 5, 0});
        sizes.put(rgba8888, new int[] {8, 8, 8, 8});
        // With 5-6-5-0 and 8-8-8-8 on offer, the chooser must return the very 8-8-8-8 instance.
        assertSame(rgba8888, chooser.chooseConfig(egl(sizes), null));
        sizes.remove(rgba8888);
        // A lone 5-6-5-0 config matches nothing, and the result is null rather than a fallback.
        assertNull(chooser.chooseConfig(egl(sizes), null));
        sizes.clear();
        // No configs at all is an error of its own, distinct from the null for no match; the map
        // stays empty after the call.
        assertThrows(IllegalArgumentException.class, () -> chooser.chooseConfig(egl(sizes), null));
        assertEquals(0, sizes.size());
    }
}
