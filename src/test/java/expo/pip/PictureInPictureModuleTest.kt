/*
 * Checks the CallPip module through a console Session under Robolectric, reading each effect back
 * from the activity's shadows. isSupported is checked against the picture-in-picture system
 * feature, setEnabled against the activity's stored picture-in-picture params, and leave against
 * the next started activity. Each test builds its own Session, which writes to a byte buffer that
 * nothing reads.
 */
package expo.pip

import android.content.Intent
import android.util.Rational
import console.Session
import console.ShadowPictureInPictureActivity
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
class PictureInPictureModuleTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))

  private fun call(function: String, vararg args: Any?) = session.call("CallPip", function, args.toList())

  @Test
  fun isSupportedFollowsTheDeviceFeature() {
    assertEquals(true, call("isSupported").value)
    // The feature is switched off after the first call, so the second answer shows that it is read
    // on each call rather than kept from the first.
    shadowOf(session.activity.packageManager).setSystemFeature("android.software.picture_in_picture", false)
    assertEquals(false, call("isSupported").value)
  }

  @Test
  fun setEnabledSetsTheActivitysParams() {
    // The !! fails the test if no params have been set on the activity.
    fun params() = Shadow.extract<ShadowPictureInPictureActivity>(session.activity).pictureInPictureParams!!
    assertNull(call("setEnabled", true, 16.0, 9.0).errorCode)
    assertEquals(listOf(Rational(16, 9), true), params().let { listOf(it.aspectRatio, it.isAutoEnterEnabled) })
    // A ratio the system refuses reaches the caller; a size that is not positive keeps the ratio before it.
    assertEquals("ERR_UNEXPECTED", call("setEnabled", true, 1, 10).errorCode)
    call("setEnabled", false, 0, 9)
    // Auto-enter still follows the false flag from the zero-width call.
    assertEquals(listOf(Rational(16, 9), false), params().let { listOf(it.aspectRatio, it.isAutoEnterEnabled) })
  }

  @Test
  fun leaveBringsTheActivityBackOnlyFromPictureInPicture() {
    call("leave")
    assertNull(shadowOf(session.activity).nextStartedActivity)

    session.handle(":pip")
    call("leave")
    val intent = shadowOf(session.activity).nextStartedActivity
    assertEquals(session.activity.javaClass.name, intent.component?.className)
    // Masking with the flag checks that it is set whatever other flags the intent carries.
    assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
  }
}
