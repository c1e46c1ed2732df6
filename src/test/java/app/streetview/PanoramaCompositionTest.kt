package app.streetview

import androidx.compose.runtime.Composition
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCompositionContext
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate
import com.google.android.gms.maps.internal.zzbp
import com.google.android.gms.maps.internal.zzbr
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation
import console.Session
import console.host
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.lang.reflect.Proxy
import maps.wrapper.Panorama
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PanoramaCompositionTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))
  private val calls = mutableListOf<String>()
  private var click: zzbp? = null
  private var longClick: zzbr? = null
  /** The panorama's Play services delegate (the device's Play services would give it): it records what it is set to. */
  private val delegate = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IStreetViewPanoramaDelegate::class.java)) { _, method, args ->
    when (method.name) {
      "setOnStreetViewPanoramaClickListener" -> click = args[0] as zzbp
      "setOnStreetViewPanoramaLongClickListener" -> longClick = args[0] as zzbr
      else -> calls += "${method.name}(${args?.joinToString()})"
    }
    null
  } as IStreetViewPanoramaDelegate

  @Test
  fun aComposedPanoramaNodeIsEnabledAndItsClicksReachTheCallbacks() {
    val panorama = Panorama(StreetViewPanorama(delegate))
    val callbacks = CallbackHolder()
    val seen = mutableListOf<String>()
    callbacks.primaryCallback = { seen += "click ${it.tilt}" }
    callbacks.secondaryCallback = { seen += "long click ${it.bearing}" }
    session.activity.host {
      val parent = rememberCompositionContext()
      DisposableEffect(Unit) {
        val composition = Composition(PanoramaAdapter(panorama), parent)
        composition.setContent {
          ComposeNode<PanoramaPropertiesNode, PanoramaAdapter>(factory = { PanoramaPropertiesNode(panorama, callbacks) }, update = { set(false, EnabledSetter(false)) })
        }
        onDispose { composition.dispose() }
      }
    }
    assertEquals(listOf("enableUserNavigation(false)", "enablePanning(false)", "enableZoom(false)"), calls)
    click!!.zzb(StreetViewPanoramaOrientation(10f, 90f))
    longClick!!.zzb(StreetViewPanoramaOrientation(5f, 180f))
    assertEquals(listOf("click 10.0", "long click 180.0"), seen)
  }
}
