package maps.wrapper

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IMapViewDelegate
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate
import com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate
import com.google.android.gms.maps.internal.zzat
import com.google.android.gms.maps.internal.zzbt
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewDelegatesTest {
  private val context = RuntimeEnvironment.getApplication()
  private val view = View(context)
  private val calls = mutableListOf<String>()

  /** A Play services delegate (which the device's Play services would give): it records its calls and answers [answer]. */
  private inline fun <reified T> fake(noinline answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
      calls += method.name
      answer(method.name, args ?: emptyArray()) ?: if (method.returnType == java.lang.Boolean.TYPE) false else null
    } as T

  private fun viewAnswers(name: String, args: Array<Any?>) = when (name) {
    "getView" -> ObjectWrapper.wrap(view)
    "getStreetViewPanoramaAsync" -> (args[0] as zzbt).zzb(fake<IStreetViewPanoramaDelegate>())
    "getMapAsync" -> (args[0] as zzat).zzb(fake<IGoogleMapDelegate>())
    else -> null
  }

  @Test
  fun bothViewDelegatesGoThroughTheLifecycleAndHandOnWhatTheyMadeReady() {
    val container = FrameLayout(context)
    val streetView = MapFragmentDelegate(container, fake<IStreetViewPanoramaViewDelegate>(::viewAnswers))
    var panorama: StreetViewPanorama? = null
    streetView.onCreate(Bundle())
    streetView.onResume()
    streetView.getMapAsync { panorama = it }
    streetView.onPause()
    streetView.onDestroy()
    assertSame(view, container.getChildAt(0))
    assertNotNull(panorama)
    assertEquals(listOf("onCreate", "getView", "onResume", "getStreetViewPanoramaAsync", "onPause", "onDestroy"), calls)

    calls.clear()
    container.removeAllViews()
    val map = StreetViewFragmentDelegate(FrameLayout(context), fake<IMapViewDelegate>(::viewAnswers))
    var googleMap: GoogleMap? = null
    map.onCreate(null)
    map.onStart()
    map.getStreetViewPanoramaAsync { googleMap = it }
    map.onStop()
    map.onDestroy()
    assertNotNull(googleMap)
    assertEquals(listOf("onCreate", "getView", "onStart", "getMapAsync", "onStop", "onDestroy"), calls)
  }
}
