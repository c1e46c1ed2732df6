/*
 * Walks once through the app's Compose pieces on a console session that prints to standard out,
 * reporting measured sizes, shown texts and theme-derived values. It hosts three expo-ui views one
 * after another, then switch colours, footer style, app-bar slots and the bottom-sheet lambda
 * inside one MaterialTheme. Next comes a PanoramaPropertiesNode in its own Composition, whose tap
 * goes to a printing callback. Last come the street-view and map delegates.
 */
package app.ui.composables

import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.Composition
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import app.streetview.CallbackHolder
import app.streetview.EnabledSetter
import app.streetview.PanoramaAdapter
import app.streetview.PanoramaPropertiesNode
import app.ui.appbar.AppBarSingletons
import app.ui.compose.ExpoUiComposableSingletons
import app.ui.style.ColorStyle
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation
import console.Session
import console.host
import console.shownTexts
import expo.modules.kotlin.views.FunctionalComposableScope
import expo.modules.ui.*
import maps.wrapper.Panorama
import maps.wrapper.PlayServicesDelegates
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's example of the app's Compose pieces, street view and map wrappers on the console's phone. */
@RunWith(RobolectricTestRunner::class)
class AppUiExample {
  @Test
  fun run() {
    val activity = Session(System.out).activity
    val scope = FunctionalComposableScope()
    val ui = ExpoUiComposableSingletons
    // Three of the 33 expo-ui views; the test ExpoUiComposableSingletonsTest draws them all.
    for ((name, view) in listOf<Pair<String, @androidx.compose.runtime.Composable () -> Unit>>(
      "slider" to { ui.sliderLambda(scope, SliderProps(0.25f)) },
      "card" to { ui.cardLambda(scope, CardProps("Pro plan")) },
      "navigation bar" to { ui.navigationBarLambda(scope, NavigationBarProps(listOf("Home", "Plans"), 1)) })) {
      // Each view sits in an inner Box whose onSizeChanged prints its width and height under the
      // view's name.
      activity.host { MaterialTheme { Box { Box(Modifier.onSizeChanged { println("expo-ui $name: ${it.width}x${it.height}") }) { view() } } } }
      println("  shows ${activity.shownTexts()}")
    }

    activity.host {
      MaterialTheme {
        // The sixteen colour arguments are all null or 0, followed by the composer and two
        // changed-flag ints. The last argument is the defaults mask: bit i set means the i-th
        // colour takes its default, and 0xffff sets all sixteen low bits.
        val switch = SwitchColors.INSTANCE.colors(null, null, null, 0, null, null, null, 0, null, null, null, 0, null, null, null, 0, currentComposer, 0, 0, 0xffff)
        // The cast assumes each default comes back as ColorStyle.Solid and fails on any other
        // kind.
        fun ColorStyle.solid() = (this as ColorStyle.Solid).color
        println("switch thumb: checked ${switch.checkedThumbColor.solid()}, unchecked ${switch.uncheckedThumbColor.solid()}, disabled ${switch.disabledCheckedThumbColor.solid()}")
        println("footer style: ${FooterStyles.INSTANCE.style(currentComposer, 0).fontSize}; corner styles: ${CornerStyle.values().toList()}")
        Row {
          AppBarSingletons.INSTANCE.appBarContent169.invoke(currentComposer, 0)
          AppBarSingletons.INSTANCE.appBarScopedContent170.invoke(this, currentComposer, 0)
        }
        // bottomSheetContent is read from its static field by reflection, and its value is called
        // with the composer and flags 0.
        @Suppress("UNCHECKED_CAST")
        (BottomSheetComposables::class.java.getDeclaredField("bottomSheetContent").apply { isAccessible = true }.get(null) as Function2<Any?, Any?, *>).invoke(currentComposer, 0)
      }
    }
    println("bottom sheet and app bar: ${activity.shownTexts()}")

    val playServices = PlayServicesDelegates(activity)
    val panorama = Panorama(playServices.panorama())
    val callbacks = CallbackHolder().apply { primaryCallback = { println("panorama clicked at tilt ${it.tilt}") } }
    activity.host {
      val parent = rememberCompositionContext()
      DisposableEffect(Unit) {
        val composition = Composition(PanoramaAdapter(panorama), parent)
        composition.setContent {
          // The same node as in PanoramaCompositionTest, but set with true, so the next print
          // shows the settings that result from enabling.
          ComposeNode<PanoramaPropertiesNode, PanoramaAdapter>({ PanoramaPropertiesNode(panorama, callbacks) }, { set(true, EnabledSetter(true)) })
        }
        onDispose { composition.dispose() }
      }
    }
    println("panorama set to ${playServices.panoramaSettings}")
    // Fires the captured click listener with tilt 12, which the callback prints.
    playServices.click!!.zzb(StreetViewPanoramaOrientation(12f, 90f))

    // Each delegate is asked for a view in a fresh FrameLayout; calls then prints what the
    // delegates recorded.
    println("street view ready: ${playServices.streetView(FrameLayout(activity)) != null}, map ready: ${playServices.map(FrameLayout(activity)) != null}")
    println("  delegate calls: ${playServices.calls}")
  }
}
