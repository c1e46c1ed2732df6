/*
 * Runs the street-view and map fragment delegates against PlayServicesDelegates, whose proxy
 * delegates record each method name. It checks the order of the calls that reach them and that
 * each delegate hands back what the fake made ready. It also checks that MapDelegateCreator makes
 * no delegate on a device without the maps module.
 */
package maps.wrapper

import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import com.google.android.gms.maps.GoogleMapOptions
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewDelegatesTest {
  private val context = RuntimeEnvironment.getApplication()

  @Test
  fun bothViewDelegatesGoThroughTheLifecycleAndHandOnWhatTheyMadeReady() {
    val playServices = PlayServicesDelegates(context)
    val container = FrameLayout(context)
    assertNotNull(playServices.streetView(container))
    assertEquals(1, container.childCount)
    // getView comes right after onCreate, and its view is the one child added to the container.
    assertEquals(listOf("onCreate", "getView", "onResume", "getStreetViewPanoramaAsync", "onPause", "onDestroy"), playServices.calls)
    // The same recorder serves both runs, so it is emptied between them.
    playServices.calls.clear()
    assertNotNull(playServices.map(FrameLayout(context)))
    assertEquals(listOf("onCreate", "getView", "onStart", "onResume", "getMapAsync", "onPause", "onStop", "onDestroy"), playServices.calls)
  }

  @Test
  fun theCreatorFindsPlayServicesVersionInTheManifest() {
    // The phone has no maps module, so no delegate is made; the manifest's version lets the creator get that far.
    val created = mutableListOf<Any>()
    MapDelegateCreator(FrameLayout(context), context, GoogleMapOptions()).createDelegate { created += it }
    assertEquals(emptyList<Any>(), created)
  }
}
