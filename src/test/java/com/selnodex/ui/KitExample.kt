/*
 * Hosts each UI kit piece in the session's activity at one pixel per dp and prints what it
 * measured or chose. The pieces are stack layouts, an overlay container with an image background
 * and shadow, tight text width, the compact date and time pickers, a package card, a toolbar menu
 * with a replaced icon, and a flow view model. Named pieces record their window bounds and sizes
 * into two shared maps as they are placed. show hosts content and then taps named pieces, so the
 * prints read values left by earlier show calls.
 */
package com.selnodex.ui

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.selnodex.internal.utils.InternalSelnodexApi
import com.selnodex.ui.SelnodexUI.FlowConfiguration.Asset
import com.selnodex.ui.internal.ui.*
import com.selnodex.ui.internal.ui.attributes.*
import com.selnodex.ui.internal.ui.element.*
import console.Session
import console.click
import console.host
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import paywall.PaywallState
import styles.PackageComponentStyle
import ui.paywall.components.renderPackageComponent
import ui.toolbar.menu.MenuElement
import ui.toolbar.menu.MenuItemDetails
import ui.toolbar.menu.StackHeaderToolbarMenuConfig

/** The README's kit example: each piece hosted in MainActivity, printing what it measured or chose. */
@OptIn(InternalSelnodexApi::class)
@RunWith(RobolectricTestRunner::class)
class KitExample {
  private val session = Session(System.out)
  private val activity = session.activity as ComponentActivity
  private val bounds = mutableMapOf<String, Rect>()
  private val sizes = mutableMapOf<String, IntSize>()
  /**
   * Records the piece's window bounds and pixel size under its name each time it is positioned,
   * overwriting earlier entries with the same name.
   */
  private fun Modifier.named(name: String) = onGloballyPositioned { bounds[name] = it.boundsInWindow(); sizes[name] = it.size }
  private fun size(name: String) = sizes.getValue(name).let { "${it.width}x${it.height}" }

  /** Hosts [content] at a pixel per dp, then taps near the bottom end corner of each named piece. */
  private fun show(vararg taps: String, content: @Composable () -> Unit) {
    // With density 1 a dp equals a pixel, so the dp sizes below read directly as the printed pixel
    // sizes.
    activity.host { CompositionLocalProvider(LocalDensity provides Density(1f)) { content() } }
    // Sends a down and then an up at the same point, idling the main looper after each so each
    // event is handled before the next.
    for (name in taps) for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
      val at = bounds.getValue(name)
      val time = SystemClock.uptimeMillis()
      // The point sits 26 pixels in from the right and bottom edges; for the 120 by 60 card that
      // is x 94, y 34 from its top left.
      activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.right - 26, at.bottom - 26, 0))
      shadowOf(Looper.getMainLooper()).idle()
    }
  }

  /**
   * A fixed-size UIElement that applies the given modifier, then its size, then sink with its
   * name, so the test can record where the element was placed.
   */
  private class Block(val name: String, val w: Int, val h: Int, override val baseProps: BaseProps, val sink: Modifier.(String) -> Modifier) : UIElement {
    override fun toComposable(dispatch: (Any) -> Unit, modifier: Modifier): @Composable () -> Unit = { Box(modifier.size(w.dp, h.dp).sink(name)) }
  }

  @Test
  fun run() {
    val photo = File(activity.cacheDir, "sky.png").path
    // The console command writes the image file that the local background fill reads below.
    session.handle(":photo $photo 40 30")
    val background = Asset.Composite(Asset.Filling.Local(photo))
    val shadow = ShadowProps(Color.Black, 8.dp, DpOffset(0f, 4f))
    val container = OverlayContainerElement(
      main = Block("main", 300, 200, BaseProps(background = background, shadow = shadow)) { named(it) },
      overlays = listOf(OverlayItem(Block("badge", 60, 20, BaseProps()) { named(it) }, ItemAlignment.TOP_END)),
      baseProps = BaseProps(),
    )
    // Receives text layouts through onTextLayout and supplies a modifier for the same Text.
    val tight = TightWidthController()
    show {
      Column {
        Box(Modifier.size(300.dp, 40.dp)) {
          // A 50 dp size-driven cell, a default cell and a spacer with 10 dp gaps in a 300 dp box;
          // the print below shows the width each cell ends with.
          HStackLayout(10.dp, Alignment.Top, listOf(HStackCellSpec(HStackCellKind.SIZE_DRIVEN_SIZED, 50.dp), HStackCellSpec(HStackCellKind.DEFAULT), HStackCellSpec(HStackCellKind.SPACER)), Modifier) {
            Box(Modifier.width(50.dp).named("h1")); Box(Modifier.width(20.dp).named("h2")); Spacer(Modifier.named("h3"))
          }
        }
        Box(Modifier.size(100.dp, 200.dp)) {
          // The measure policy is used directly with a plain Layout: a 40 dp default cell and a
          // spacer in a 200 dp column with a 10 dp gap.
          Layout({ Box(Modifier.height(40.dp).named("v1")); Spacer(Modifier.named("v2")) }, Modifier,
            VStackMeasurePolicy(10.dp, Alignment.Start, Alignment.Top, listOf(VStackCellSpec(VStackCellKind.DEFAULT), VStackCellSpec(VStackCellKind.SPACER))))
        }
      }
    }
    // toComposable is given a dispatch that ignores every event, and the lambda it returns is
    // invoked at once.
    show { Box { container.toComposable({})() } }
    show {
      Box(Modifier.width(200.dp)) {
        // The two lines differ greatly in length, and the layout result is fed back to the
        // controller through onTextLayout.
        Text("aaaa\nbbbbbbbbbbbb", Modifier.named("text").then(tight.modifier(null)).fillMaxWidth(), onTextLayout = { tight.onTextLayout(it) })
      }
    }
    println("hstack widths: ${listOf("h1", "h2", "h3").map { sizes.getValue(it).width }} of 300 with gaps of 10")
    println("vstack heights: ${listOf("v1", "v2").map { sizes.getValue(it).height }} of 200 with a gap of 10")
    // The badge position is its window top-left minus the main block's, so it is relative to the
    // main block.
    println("overlay container: main ${size("main")}, badge ${size("badge")} at ${bounds.getValue("badge").topLeft - bounds.getValue("main").topLeft}")
    // Turns the local image asset into a fill for a 300 by 200 area; the matrix printed next
    // places the image in that area.
    val fill = background.toComposeFill(activity, Size(300f, 200f))!!
    println("image background: ${fill.image.width}x${fill.image.height} image drawn at ${fill.matrix.toShortString()}")
    println("inner shadow turned 90 and scaled 2: ${Modifier.shadowOrSkip(ShadowProvider(shadow), RectangleShape, 90f, 2f)}")
    println("tight text: ${size("text")} in a width of 200")

    val picked = mutableListOf<String>()
    // A fixed current time is passed to both pickers, so the output does not depend on the clock.
    val current = Instant.parse("2026-01-02T15:45:00Z").toEpochMilli()
    val onChange = { ms: Long -> picked += Instant.ofEpochMilli(ms).toString() }
    show {
      // The initial selection is midnight UTC of the given date, in epoch milliseconds.
      val state = rememberDatePickerState(initialSelectedDateMillis = LocalDate.parse("2026-12-24").atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
      // The content function returns a composable that is called at once with the composer and
      // flags 0; onChange prints each reported time as an Instant.
      CompactPickerDateDialogContent(state, 0L, onChange, current, mutableStateOf(true))(currentComposer, 0)
    }
    // Confirms by tapping the text OK; any value reported goes into picked.
    activity.click("OK")
    show { CompactPickerTimeContent(rememberTimePickerState(9, 30), mutableStateOf(true), onChange, current)(currentComposer, 0) }
    activity.click("OK")
    println("picked date, then time (in ${java.util.TimeZone.getDefault().id}): $picked")

    val monthly = PaywallState.Package("monthly", "m-offer")
    val yearly = PaywallState.Package("yearly", "y-offer")
    // monthly starts selected, while the card below is for yearly.
    val packages = PaywallState.Loaded.Packages(listOf(monthly, yearly), selected = monthly)
    // show taps the card after hosting it. The print then shows the selection held in packages and
    // the value passed to the last lambda.
    show("card") {
      renderPackageComponent(PackageComponentStyle("Yearly", "yearly", yearly, true, "yearly"), packages, {}, Modifier.size(120.dp, 60.dp).named("card"),
        { println("package card: selected ${packages.selected?.id}, validated $it") })
    }

    val menu = StackHeaderToolbarMenuConfig(emptyList(), listOf(MenuElement.Submenu(MenuItemDetails("more", null),
      StackHeaderToolbarMenuConfig(emptyList(), listOf(MenuElement.MenuItem(MenuItemDetails("share", null)))), "More")))
    // The share item sits one level down, inside the More submenu; the print reads its icon back
    // from the returned config.
    val updated = menu.withIcon("share", ColorDrawable(0xff00ff00.toInt()))
    println("toolbar menu: nested share icon ${(updated.children[0] as MenuElement.Submenu).menu.children[0].item.icon}")

    // The factory builds the view model for the onboarding key; the print lists that key and the
    // class names of its effect handlers.
    val vm = FlowViewModelFactory(FlowViewModelArgs("onboarding")).create(FlowViewModel::class.java)
    println("flow view model: ${vm.flowKey} with ${vm.effectHandlers.map { it.javaClass.simpleName }}")
  }
}
