/*
 * Shows frames that native code writes into a SurfaceTexture. When the GL surface is created,
 * native code supplies a texture id, which is wrapped in a SurfaceTexture and handed back to
 * native code as a Surface. Each new frame calls onFrameAvailable, which asks the view to render,
 * and onDrawFrame then latches the frame and has native code draw it. ready becomes true only
 * after that hand-off, and NativeBufferView.isReady reads it.
 */
package app.render;

import app.common.NativeContext;
import app.common.AppLog;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.ralretro.base.nativeInterface.GCGamePad;
import jp.co.ralretro.base.nativeInterface.GCRender;

final class BufferRenderer
        implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener
{
    private SurfaceTexture surfaceTexture;
    private int textureId;
    private NativeBufferView view;
    public boolean ready = false;

    @Override
    public final void onDrawFrame(GL10 gl)
    {
        synchronized (this)
        {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glFlush();
            // Without a texture (a zero id) there is no image to draw.
            if (this.surfaceTexture == null) {
                return;
            }
            // updateTexImage must run on the GL thread that owns the texture's context, so the
            // frame is latched here and not in onFrameAvailable.
            this.surfaceTexture.updateTexImage();
            GCRender.renderSurfaceTexture();
            return;
        }
    }

    @Override
    public final synchronized void onFrameAvailable(SurfaceTexture paramSurfaceTexture)
    {
        // view must be set through setView before frames arrive; under RENDERMODE_WHEN_DIRTY this
        // request is what schedules the next onDrawFrame.
        this.view.requestRender();
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height)
    {
        AppLog.logWithTag("gcclient", String.format("W %d H %d", width, height));
        AppLog.logWithTag("gcclient", "finished onSurfaceChanged");
        GCRender.resizeScreen(width, height);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        AppLog.logWithTag("gcclient", "Enter onSurfaceCreated");
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);

        this.textureId = GCRender.initSurfaceTexture(NativeContext.get());
        // A zero id leaves surfaceTexture null and ready false, so every later frame only clears
        // the screen.
        if (this.textureId == 0) {
            return;
        }

        this.surfaceTexture = new SurfaceTexture(this.textureId);
        this.surfaceTexture.setOnFrameAvailableListener(this);

        synchronized (this)
        {
        }
        Surface s = new Surface(surfaceTexture);
        GCGamePad.gc_set_Surface(s);
        // Only this Java Surface object is released, after native code has received it.
        s.release();
        this.ready = true;
    }

    public BufferRenderer()
    {
        AppLog.logWithTag("gcclient", "Enter GcRenderer of GcRenderer");
    }

    public final void setView(NativeBufferView nvb)
    {
        this.view = nvb;
    }
}
