package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import console.Session
import console.host
import console.shownTexts
import expo.modules.kotlin.views.FunctionalComposableScope
import expo.modules.ui.*
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpoUiComposableSingletonsTest {
  private val activity = Session(PrintStream(ByteArrayOutputStream())).activity
  private val scope = FunctionalComposableScope()

  @Test
  fun eachLambdaDrawsItsViewFromItsProps() {
    val ui = ExpoUiComposableSingletons
    val views: List<Pair<String, @Composable () -> Unit>> = listOf(
      "single choice" to { ui.singleChoiceSegmentedButtonRowLambda(scope, SingleChoiceSegmentedButtonRowProps(listOf("Day", "Week"), 1)) },
      "multi choice" to { ui.multiChoiceSegmentedButtonRowLambda(scope, MultiChoiceSegmentedButtonRowProps(listOf("A", "B"), listOf(true))) },
      "slider" to { ui.sliderLambda(scope, SliderProps(0.5f)) },
      "vertical slider" to { ui.verticalSliderLambda(scope, VerticalSliderProps(0.5f)) },
      "shape" to { ui.shapeLambda(scope, ShapeProps(0xff3366cc.toInt(), 40f, 8f)) },
      "divider" to { ui.dividerLambda(scope, DividerProps(2f)) },
      "divider variant" to { ui.dividerVariantLambda(scope, DividerProps(2f)) },
      "loading" to { ui.loadingIndicatorLambda(scope, LoadingIndicatorProps(0.3f)) },
      "contained loading" to { ui.containedLoadingIndicatorLambda(scope, ContainedLoadingIndicatorProps(0.3f)) },
      "linear" to { ui.linearProgressIndicatorLambda(scope, LinearProgressIndicatorProps(0.3f)) },
      "circular" to { ui.circularProgressIndicatorLambda(scope, CircularProgressIndicatorProps(0.3f)) },
      "linear wavy" to { ui.linearWavyProgressIndicatorLambda(scope, LinearWavyProgressIndicatorProps(0.3f)) },
      "circular wavy" to { ui.circularWavyProgressIndicatorLambda(scope, CircularWavyProgressIndicatorProps(0.3f)) },
      "box" to { ui.boxLayoutLambda(scope, LayoutProps(listOf("box"))) },
      "column" to { ui.columnLayoutLambda(scope, LayoutProps(listOf("c1", "c2"), 4f)) },
      "stack" to { ui.stackLayoutLambda(scope, LayoutProps(listOf("stack"))) },
      "row" to { ui.rowLayoutLambda(scope, LayoutProps(listOf("r1", "r2"), 4f)) },
      "text" to { ui.textLambda(scope, TextProps("text", 20f)) },
      "toolbar" to { ui.floatingToolbarLambda(scope, HorizontalFloatingToolbarProps(listOf("Edit"))) },
      "hero carousel" to { ui.horizontalCenteredHeroCarouselLambda(scope, HorizontalCenteredHeroCarouselProps(listOf("hero"))) },
      "multi-browse carousel" to { ui.multiBrowseCarouselLambda(scope, HorizontalMultiBrowseCarouselProps(listOf("browse"))) },
      "uncontained carousel" to { ui.uncontainedCarouselLambda(scope, HorizontalUncontainedCarouselProps(listOf("free"))) },
      "card" to { ui.cardLambda(scope, CardProps("card")) },
      "elevated card" to { ui.elevatedCardLambda(scope, ElevatedCardProps("elevated")) },
      "outlined card" to { ui.outlinedCardLambda(scope, OutlinedCardProps("outlined")) },
      "list item" to { ui.listItemLambda(scope, ListItemProps("headline", "supporting")) },
      "badge" to { ui.badgeLambda(scope, BadgeProps("3")) },
      "badged box" to { ui.badgedBoxLambda(scope, BadgedBoxProps("9", "inbox")) },
      "navigation bar" to { ui.navigationBarLambda(scope, NavigationBarProps(listOf("Home", "Me"))) },
      "spacer" to { ui.spacerLambda(scope, SpacerProps(10f, 20f)) },
      "animated visibility" to { ui.animatedVisibilityLambda(scope, AnimatedVisibilityProps(true, "shown")) },
      "switch" to { ui.syncSwitchLambda(scope, SyncSwitchProps(checked = true)) },
      "mask" to { ui.maskViewLambda(scope, MaskViewProps(8f, "masked")) },
    )
    val empty = mutableListOf<String>()
    val texts = mutableListOf<String>()
    for ((name, view) in views) {
      var size = IntSize.Zero
      activity.host { MaterialTheme { Box { Box(Modifier.onSizeChanged { size = it }) { view() } } } }
      if (size.width == 0 || size.height == 0) empty += name
      texts += activity.shownTexts()
    }
    assertEquals(33, views.size)
    assertEquals(emptyList<String>(), empty)
    assertEquals(listOf("Day", "Week", "A", "B", "box", "c1", "c2", "stack", "r1", "r2", "text", "Edit", "hero", "browse", "free", "card",
      "elevated", "outlined", "headline", "supporting", "3", "9", "inbox", "H", "Home", "M", "Me", "shown", "masked").sorted(), texts.sorted())
  }
}
