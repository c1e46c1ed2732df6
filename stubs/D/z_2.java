// Stand-in for the plug-in SDK class that app.di names only by its minified name D.z_2 (its real name and
// library are not known): the plug-in context, with the Android context and callbacks its host hands in, and the host.
package D;

import android.content.Context;

public final class z_2 {
  /** A plug-in's context. */
  public static final class d_2 {
    public final Context context;
    public final b0_2 callbacks;

    public d_2(Context context, b0_2 callbacks) {
      this.context = context;
      this.callbacks = callbacks;
    }
  }

  /** A plug-in's host, with its handler. */
  public static final class e_2 {
    public final u0_2 handler;

    public e_2(u0_2 handler) {
      this.handler = handler;
    }
  }
}
