package app.render;

import app.common.NativeContext;
import app.common.AppLog;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.ralretro.base.nativeInterface.GCRender;

/**
 * Draws YUV frames for NativeGLView through native calls: initYuv when the surface is created,
 * resizeScreen when its size changes and renderYuv for each frame. Once detach sets view to null,
 * every callback returns at once. The volatile rendering flag stays true while a frame is drawn,
 * and NativeGLView.release polls it before detaching.
 */
final class GLViewRenderer implements GLSurfaceView.Renderer
{
  public volatile boolean rendering = false;
  private volatile NativeGLView view;

  public GLViewRenderer(NativeGLView paramNativeGLView)
  {
    this.view = paramNativeGLView;
  }
  
  /**
   * Called by NativeGLView.release only after rendering reads false.
   */
  public final void detach()
  {
    view = null;
  }
  
  @Override
  public final void onDrawFrame(GL10 param1GL10)
  {
    Log.e("TEST", "BUFFER ONDRAWFRAME");
	if(view == null)return;

    rendering = true;

    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    
    GCRender.renderYuv();
    GLES20.glFlush();
    rendering = false;

  }
  
  @Override
  public final void onSurfaceChanged(GL10 param1GL10, int width, int height)
  {
	if(view == null)return;
    AppLog.log("Change");
    GCRender.resizeScreen(width, height);

  }
  
  @Override
  public final void onSurfaceCreated(GL10 param1GL10, EGLConfig param1EGLConfig)
  {
	  if(view == null)return;
    GCRender.initYuv(NativeContext.get());
  }
}
