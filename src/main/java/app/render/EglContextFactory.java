/*
 * Supplies GLSurfaceView with contexts that ask EGL for client version 2, which is OpenGL ES 2.0,
 * and destroys each one on the display it was made on.
 */
package app.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Makes the OpenGL ES 2.0 context that the native YUV renderer draws with.
 */
final class EglContextFactory implements GLSurfaceView.EGLContextFactory {
    /**
     * Value of the EGL_CONTEXT_CLIENT_VERSION attribute, which EGL10 itself does not define.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    @Override
    public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // The attribute list is key/value pairs ended by EGL_NONE. No shared context is passed.
        int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
    }

    @Override
    public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
