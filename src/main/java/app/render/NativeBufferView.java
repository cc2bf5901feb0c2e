/*
 * GLSurfaceView that drives a BufferRenderer for natively produced frames. The renderer exists
 * only after start, which links it back to this view, installs it and switches to on-demand
 * rendering, so that frames are drawn when onFrameAvailable requests them. isReady and
 * sendPosition rely on start having run.
 */
package app.render;

import app.common.AppLog;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.Objects;

import jp.co.ralretro.base.nativeInterface.GCRender;

public final class NativeBufferView extends GLSurfaceView
{
	BufferRenderer renderer = null;
  
  public NativeBufferView(Context context)
  {
    super(context, null);
    AppLog.logWithTag("gcclient", "Enter init of GCClientNativeBufferView");
    setEGLContextClientVersion(2);
    AppLog.logWithTag("gcclient", "Enter init of GCClientNativeBufferView");
    setEGLContextClientVersion(2);
  }
  
  public final boolean isReady(){
	  // False before start and until the renderer has handed its Surface to native code.
	  return renderer != null ? renderer.ready : false;
  }
  
  public final void sendPosition(float left, float up, float down)
  {
    // Throws NullPointerException if start has not run; the three values then go straight to
    // native scaling.
    Objects.requireNonNull(this.renderer);
    GCRender.setScale(left, up, down);
  }
  
  public final void start()
  {
    AppLog.logWithTag("gcclient", "Enter startRenderer of GCClientNativeBufferView");
    renderer = new BufferRenderer();
    // The view link must exist before frames arrive, because onFrameAvailable calls requestRender
    // on it.
    renderer.setView(this);
    setRenderer(renderer);
    // setRenderMode is only valid after setRenderer, so this order is required.
    setRenderMode(RENDERMODE_WHEN_DIRTY);
    requestRender();
  }
  
  @Override
  public final void onPause()
  {
    super.onPause();
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder)
  {
    AppLog.logWithTag("gcclient", "Enter surfaceDestroyed of GCClientNativeBufferView");
    super.surfaceDestroyed(surfaceHolder);
  }
}
