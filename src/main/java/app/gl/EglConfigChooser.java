/*
 * Picks an EGL framebuffer configuration for a GLSurfaceView. chooseConfig asks EGL for every
 * config meeting configSpec, then chooseBestConfig scans them against the constructor's sizes and
 * sample count. It prefers a multisampled or coverage-sampled exact match, then a plain exact
 * match, then an RGB565 config with no alpha. The result is null when none of these three kinds is
 * present.
 */
package app.gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
   // NV coverage sampling attributes
   private static final int EGL_COVERAGE_BUFFERS_NV = 0x30E0;
   private static final int EGL_COVERAGE_SAMPLES_NV = 0x30E1;

   protected final int[] configSpec;
   protected int redSize, depthSize, stencilSize, alphaSize, minRed, minGreen, samples;
   /**
    * One-element out-parameter reused by every attribute query.
    */
   private int[] attribValue = new int[1];

   public EglConfigChooser(int redSize, int depthSize, int stencilSize, int alphaSize, int minRed, int minGreen, int samples) {
      this.redSize = redSize;
      this.depthSize = depthSize;
      this.stencilSize = stencilSize;
      this.alphaSize = alphaSize;
      this.minRed = minRed;
      this.minGreen = minGreen;
      this.samples = samples;
      configSpec = new int[] {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE};
   }

   /**
    * Returns defaultValue when EGL cannot report the attribute, so an unreadable attribute counts
    * as 0 in every comparison.
    */
   private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attrib, int defaultValue) {
      if (egl.eglGetConfigAttrib(display, config, attrib, attribValue))
         return attribValue[0];
      return defaultValue;
   }

   public EGLConfig chooseBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
      EGLConfig bestConfig = null;
      EGLConfig rgb565Config = null;
      EGLConfig exactConfig = null;

      for (EGLConfig config : configs) {
         int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
         int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
         // Configs whose depth is below minRed or whose stencil is below minGreen are skipped
         // before any colour check.
         if (d < minRed || s < minGreen) continue;

         int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
         int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
         int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
         int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

         if (rgb565Config == null && r == 5 && g == 6 && b == 5 && a == 0)
            rgb565Config = config;

         // An exact match means red, green, blue and alpha equal redSize, depthSize, stencilSize
         // and alphaSize; with samples at 0 the first such config ends the scan, since nothing
         // better is sought.
         if (exactConfig == null && r == redSize && g == depthSize && b == stencilSize && a == alphaSize) {
            exactConfig = config;
            if (samples == 0) break;
         }

         int hasSample = getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, 0);
         int sampleCount = getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLES, 0);

         // Example with samples 4: an exact-size config with one sample buffer and 4 samples
         // becomes bestConfig, and continue skips the coverage check for it.
         if (bestConfig == null && hasSample == 1 && sampleCount >= samples && r == redSize && g == depthSize && b == stencilSize && a == alphaSize) {
            bestConfig = config;
            continue;
         }

         int coverageBuffers = getConfigAttrib(egl, display, config, EGL_COVERAGE_BUFFERS_NV, 0);
         int coverageSamples = getConfigAttrib(egl, display, config, EGL_COVERAGE_SAMPLES_NV, 0);

         if (bestConfig == null && coverageBuffers == 1 && coverageSamples >= samples && r == redSize && g == depthSize && b == stencilSize && a == alphaSize) {
            bestConfig = config;
         }
      }
      if (bestConfig != null) return bestConfig;
      if (exactConfig != null) return exactConfig;
      return rgb565Config;
   }

   @Override
   public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
      int[] num_config = new int[1];
      // The first call passes a null array only to learn how many configs match; the second fills
      // an array of that size.
      egl.eglChooseConfig(display, configSpec, null, 0, num_config);

      int numConfigs = num_config[0];
      if (numConfigs <= 0) throw new IllegalArgumentException("No configs match configSpec");

      EGLConfig[] configs = new EGLConfig[numConfigs];
      egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
      return chooseBestConfig(egl, display, configs);
   }

}
