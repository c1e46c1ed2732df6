package maps.wrapper

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IMapViewDelegate
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate
import com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate
import com.google.android.gms.maps.internal.zzat
import com.google.android.gms.maps.internal.zzbp
import com.google.android.gms.maps.internal.zzbr
import com.google.android.gms.maps.internal.zzbt
import java.lang.reflect.Proxy

/**
 * Plays the maps module of the device's Play services, which a Robolectric phone has not: its view delegates record
 * each call, give a view and make a panorama or map ready at once. Drives the app's view delegates with them.
 */
class PlayServicesDelegates(private val context: Context) {
  val calls = mutableListOf<String>()
  /** What a panorama was set to, by setting. */
  val panoramaSettings = mutableMapOf<String, Any?>()
  var click: zzbp? = null
  var longClick: zzbr? = null

  private inline fun <reified T> fake(noinline answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
      calls += method.name
      answer(method.name, args ?: emptyArray()) ?: if (method.returnType == java.lang.Boolean.TYPE) false else null
    } as T

  private fun answer(name: String, args: Array<Any?>) = when (name) {
    "getView" -> ObjectWrapper.wrap(View(context))
    "getStreetViewPanoramaAsync" -> (args[0] as zzbt).zzb(fake<IStreetViewPanoramaDelegate>())
    "getMapAsync" -> (args[0] as zzat).zzb(fake<IGoogleMapDelegate>())
    else -> null
  }

  /** A panorama whose delegate keeps its settings and click listeners. */
  fun panorama() = StreetViewPanorama(fake<IStreetViewPanoramaDelegate> { name, args ->
    when (name) {
      "setOnStreetViewPanoramaClickListener" -> click = args[0] as zzbp
      "setOnStreetViewPanoramaLongClickListener" -> longClick = args[0] as zzbr
      else -> panoramaSettings[name] = args.singleOrNull()
    }
    null
  })

  /** Creates, resumes, asks for the panorama, pauses and destroys a street-view delegate; answers the panorama. */
  fun streetView(container: ViewGroup): StreetViewPanorama? {
    val delegate = StreetViewFragmentDelegate(container, fake<IStreetViewPanoramaViewDelegate>(::answer))
    var panorama: StreetViewPanorama? = null
    delegate.onCreate(Bundle())
    delegate.onResume()
    delegate.getStreetViewPanoramaAsync { panorama = it }
    delegate.onPause()
    delegate.onDestroy()
    return panorama
  }

  /** The same for a map's delegate, started and stopped as well; answers the map. */
  fun map(container: ViewGroup): GoogleMap? {
    val delegate = MapFragmentDelegate(container, fake<IMapViewDelegate>(::answer))
    var map: GoogleMap? = null
    delegate.onCreate(null)
    delegate.onStart()
    delegate.onResume()
    delegate.getMapAsync { map = it }
    delegate.onPause()
    delegate.onStop()
    delegate.onDestroy()
    return map
  }
}
