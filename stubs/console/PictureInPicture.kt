// The console's picture-in-picture, a plain stand-in for the system's part: it keeps the params that
// an activity last set (Robolectric's system drops them), as the window manager does.
package console

import android.app.Activity
import android.app.PictureInPictureParams
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity

@Implements(Activity::class)
class ShadowPictureInPictureActivity : ShadowActivity() {
  var pictureInPictureParams: PictureInPictureParams? = null
    private set

  @Implementation
  protected fun setPictureInPictureParams(params: PictureInPictureParams) {
    pictureInPictureParams = params
  }
}
