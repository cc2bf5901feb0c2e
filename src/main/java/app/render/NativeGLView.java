/*
 * GLSurfaceView for native YUV rendering, with a translucent surface and a config chooser that
 * requires 8-bit RGBA. start installs a GLViewRenderer in on-demand mode. release waits for any
 * frame in progress, detaches the renderer so that its callbacks become no-ops, and drops it.
 */
package app.render;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import java.util.Objects;

import jp.co.ralretro.base.nativeInterface.GCRender;

public final class NativeGLView extends GLSurfaceView
{
  private GLViewRenderer renderer = null;
  
  public NativeGLView(Context paramContext)
  {
    super(paramContext);
    // The context factory and the config chooser must be set before setRenderer is called in
    // start.
    setEGLContextFactory(new EglContextFactory());
    setEGLConfigChooser(new EglConfigChooser());
    getHolder().setFormat(PixelFormat.TRANSLUCENT);
    this.renderer = null;
  }
  
  public final void release()
  {
	if(renderer == null)return;
    // wait until the current frame has finished drawing
    while (renderer.rendering)
    {
      try
      {
        Thread.sleep(10L);
      }
      catch (InterruptedException e)
      {
      }
    }
    renderer.detach();
    renderer = null;
  }
  
  public final void sendPosition(float left, float up, float down)
  {
    // Throws NullPointerException before start or after release.
    Objects.requireNonNull(this.renderer);
    GCRender.setScale(left, up, down);
  }
  
  public final void start()
  {
    renderer = new GLViewRenderer(this);
    setRenderer(renderer);
    setRenderMode(RENDERMODE_WHEN_DIRTY);
    if (renderer != null)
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
}
