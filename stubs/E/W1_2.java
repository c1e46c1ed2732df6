// Stand-in for a plug-in SDK type that app.di names only by its minified name E.W1_2 (the plug-in's store); its
// real class is not known, so it holds only the context it is made for.
package E;

import android.content.Context;

public final class W1_2 {
  public final Context context;

  public W1_2(Context context) {
    this.context = context;
  }
}
