/*
 * Composes a PanoramaPropertiesNode into a separate Composition whose applier is a PanoramaAdapter
 * over a Panorama built from recording Play Services delegates. The test then checks the settings
 * pushed to the delegates, and that the click and long-click listeners reach the CallbackHolder.
 * The nested Composition is made inside a DisposableEffect and disposed in its onDispose, so it
 * ends with the hosted content.
 */
package app.streetview

import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.Composition
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCompositionContext
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation
import console.Session
import console.host
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import maps.wrapper.Panorama
import maps.wrapper.PlayServicesDelegates
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PanoramaCompositionTest {
  /**
   * Console output goes to an in-memory stream that is never read.
   */
  private val session = Session(PrintStream(ByteArrayOutputStream()))

  @Test
  fun aComposedPanoramaNodeIsEnabledAndItsClicksReachTheCallbacks() {
    val playServices = PlayServicesDelegates(session.activity)
    val panorama = Panorama(playServices.panorama())
    val callbacks = CallbackHolder()
    val seen = mutableListOf<String>()
    callbacks.primaryCallback = { seen += "click ${it.tilt}" }
    callbacks.secondaryCallback = { seen += "long click ${it.bearing}" }
    session.activity.host {
      val parent = rememberCompositionContext()
      DisposableEffect(Unit) {
        val composition = Composition(PanoramaAdapter(panorama), parent)
        composition.setContent {
          // The update block runs set(false, EnabledSetter(false)). The assertion below expects
          // this to turn off user navigation, panning and zoom together.
          ComposeNode<PanoramaPropertiesNode, PanoramaAdapter>(factory = { PanoramaPropertiesNode(panorama, callbacks) }, update = { set(false, EnabledSetter(false)) })
        }
        onDispose { composition.dispose() }
      }
    }
    assertEquals(mapOf("enableUserNavigation" to false, "enablePanning" to false, "enableZoom" to false), playServices.panoramaSettings)
    // The captured listeners are called directly. StreetViewPanoramaOrientation takes tilt then
    // bearing, so the click reports tilt 10 and the long click reports bearing 180.
    playServices.click!!.zzb(StreetViewPanoramaOrientation(10f, 90f))
    playServices.longClick!!.zzb(StreetViewPanoramaOrientation(5f, 180f))
    assertEquals(listOf("click 10.0", "long click 180.0"), seen)
  }
}
