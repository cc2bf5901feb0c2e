package app.render;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an EGL config for an OpenGL ES 2 surface in two passes: the first eglChooseConfig call
 * only counts the configs that meet configSpec, and the second fills an array of that size. From
 * those it returns the first config whose red, green, blue and alpha sizes are exactly 8, or null
 * if none is.
 */
final class EglConfigChooser implements GLSurfaceView.EGLConfigChooser
{
  /**
   * Minimums of 4 bits for red, green and blue plus ES 2 renderability; alpha is not requested
   * here, yet chooseConfig requires it to be 8.
   */
  private static int[] configSpec = {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
      EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
  private int[] attribValue = new int[1];

  public EglConfigChooser()
  {
  }

  /**
   * Returns 0 when the query fails, so a failed colour lookup rejects the config; attribValue is a
   * scratch buffer shared by every call on this instance.
   */
  private int getConfigAttrib(EGL10 egl10, EGLDisplay egl10Display, EGLConfig egl10Config, int attrib)
  {
    int value = 0;
    if (egl10.eglGetConfigAttrib(egl10Display, egl10Config, attrib, attribValue))
      value = attribValue[0];
    return value;

  }

  @Override
  public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
  {
    int[] num_config = new int[1];
    egl.eglChooseConfig(display, configSpec, null, 0,
    		        num_config);
    int count = num_config[0];
    // No match at all throws, whereas matches that fail the 8-bit filter return null.
    if (count <= 0)
      throw new IllegalArgumentException(
    		  "No matching specs");
    EGLConfig[] configs = new EGLConfig[count];
    egl.eglChooseConfig(display, configSpec, configs, count,
    		        num_config);
    int i = 0;
    for (; i < count; i++)
    {
      EGLConfig config = configs[i];
      int depth = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
      int stencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
      if (depth < 0)
      	continue;
      if (stencil < 0)
      	continue;
      int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
      int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
      int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
      int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
      // For example, a 5-6-5 config passes configSpec but is skipped here.
      if ((r != 8) || (g != 8)) {
        continue;
      }
      if ((b != 8) || (a != 8)) {
        continue;
      }
      return config;
    }
    return null;
  }
}
