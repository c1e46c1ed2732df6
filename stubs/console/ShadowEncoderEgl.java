// EGL over the encoders' input Surfaces: GL draws nothing under Robolectric, so each swap of a
// window surface made over an encoder's Surface queues one plain (black) frame into that encoder,
// stamped by the last presentation time set on that surface (see ShadowPresentationTimeEgl), or else,
// as on a phone, by the clock that System.nanoTime reads (uptime, which stops in deep sleep).
package console;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.SystemClock;
import android.view.Surface;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

@Implements(EGL14.class)
public class ShadowEncoderEgl extends ShadowEGL14 {
  private static final Map<EGLSurface, Surface> windows = Collections.synchronizedMap(new IdentityHashMap<>());
  static final Map<EGLSurface, Long> times = Collections.synchronizedMap(new IdentityHashMap<>());

  @Implementation
  protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
    EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
    if (window instanceof Surface) windows.put(surface, (Surface) window);
    return surface;
  }

  @Implementation
  protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
    Surface window = windows.get(surface);
    ShadowSurfaceInputCodec codec = window == null ? null : ShadowSurfaceInputCodec.Companion.getInputs().get(window);
    if (codec != null) {
      Long time = times.get(surface);
      codec.queueFrame((time != null ? time : SystemClock.uptimeNanos()) / 1000, 0xff000000);
    }
    return true;
  }
}
