// The console's picture-in-picture, a plain stand-in for the system's part: it keeps the params that
// an activity last set (Robolectric's system drops them), as the window manager does, and refuses
// an aspect ratio past 2.39:1 either way, as the system does.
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
    val ratio = params.aspectRatio?.toFloat()
    require(ratio == null || ratio in 1 / 2.39f..2.39f) { "Aspect ratio is too extreme (must be between 0.418410 and 2.390000)." }
    pictureInPictureParams = params
  }
}
