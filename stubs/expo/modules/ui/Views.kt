// Stand-in for expo-ui's Compose views (not served): each XxxContent draws its view from its props with the
// served material3 (1.3.1) component of that name. Where material3 1.3.1 has no such component (the vertical
// slider, loading and wavy indicators, the floating toolbar, the hero carousel), the nearest one it has draws it.
// Segmented buttons show no check mark (material3's draws it from material-icons, which is not served). Actions are
// not sent anywhere: the stand-in has no React Native side to send them to.
package expo.modules.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MultiChoiceSegmentedButtonRow
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.carousel.HorizontalMultiBrowseCarousel
import androidx.compose.material3.carousel.HorizontalUncontainedCarousel
import androidx.compose.material3.carousel.rememberCarouselState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import expo.modules.kotlin.views.FunctionalComposableScope

/**
 * Tapping a segment does nothing on screen, because the selection comes only from
 * props.selectedIndex and onClick is empty; expo-ui also reports the selected option to JS.
 */
@Composable
fun FunctionalComposableScope.SingleChoiceSegmentedButtonRowContent(props: SingleChoiceSegmentedButtonRowProps) =
    SingleChoiceSegmentedButtonRow {
        props.options.forEachIndexed { i, label ->
            SegmentedButton(i == props.selectedIndex, {}, SegmentedButtonDefaults.itemShape(i, props.options.size), icon = {}) { Text(label) }
        }
    }

@Composable
fun FunctionalComposableScope.MultiChoiceSegmentedButtonRowContent(props: MultiChoiceSegmentedButtonRowProps) =
    MultiChoiceSegmentedButtonRow {
        props.options.forEachIndexed { i, label ->
            SegmentedButton(props.checked.getOrElse(i) { false }, {}, SegmentedButtonDefaults.itemShape(i, props.options.size), icon = {}) { Text(label) }
        }
    }

/**
 * Because onValueChange is empty, dragging the thumb does not move it: the thumb stays at
 * props.value until the props change. expo-ui moves the thumb and sends the new value to JS.
 */
@Composable
fun FunctionalComposableScope.SliderContent(props: SliderProps) =
    Slider(props.value, {}, valueRange = props.min..props.max, steps = props.steps)

/**
 * Modifier.rotate turns only the drawing. The slider is still measured as a horizontal slider, so
 * it takes its horizontal width and height in the layout, unlike a true vertical slider, which
 * lays out tall.
 */
@Composable
fun FunctionalComposableScope.VerticalSliderContent(props: VerticalSliderProps) =
    Slider(props.value, {}, Modifier.rotate(-90f), valueRange = props.min..props.max)

@Composable
fun FunctionalComposableScope.ShapeContent(props: ShapeProps) =
    Box(Modifier.size(props.size.dp).background(Color(props.color), RoundedCornerShape(props.cornerRadius.dp)))

@Composable
fun FunctionalComposableScope.DividerContent(props: DividerProps) =
    HorizontalDivider(thickness = props.thickness.dp, color = props.color?.let(::Color) ?: DividerDefaults.color)

@Composable
fun FunctionalComposableScope.DividerVariantContent(props: DividerProps) =
    VerticalDivider(thickness = props.thickness.dp, color = props.color?.let(::Color) ?: DividerDefaults.color)

@Composable
private fun Circular(progress: Float?, modifier: Modifier = Modifier) =
    if (progress == null) CircularProgressIndicator(modifier) else CircularProgressIndicator({ progress }, modifier)

@Composable
private fun Linear(progress: Float?) = if (progress == null) LinearProgressIndicator() else LinearProgressIndicator({ progress })

@Composable
fun FunctionalComposableScope.LoadingIndicatorContent(props: LoadingIndicatorProps) = Circular(props.progress)

@Composable
fun FunctionalComposableScope.ContainedLoadingIndicatorContent(props: ContainedLoadingIndicatorProps) =
    Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primaryContainer) { Circular(props.progress, Modifier.padding(8.dp)) }

@Composable
fun FunctionalComposableScope.LinearProgressIndicatorContent(props: LinearProgressIndicatorProps) = Linear(props.progress)

@Composable
fun FunctionalComposableScope.CircularProgressIndicatorContent(props: CircularProgressIndicatorProps) = Circular(props.progress)

@Composable
fun FunctionalComposableScope.LinearWavyProgressIndicatorContent(props: LinearWavyProgressIndicatorProps) = Linear(props.progress)

@Composable
fun FunctionalComposableScope.CircularWavyProgressIndicatorContent(props: CircularWavyProgressIndicatorProps) = Circular(props.progress)

/**
 * Children are plain strings, and each is drawn as a Text. In expo-ui, Box, Row and Column lay out
 * child views instead.
 */
@Composable
fun FunctionalComposableScope.BoxLayoutContent(props: LayoutProps) = Box { props.children.forEach { Text(it) } }

/**
 * Stack is drawn exactly like Box, with every child stacked in the same place.
 */
@Composable
fun FunctionalComposableScope.StackLayoutContent(props: LayoutProps) = Box { props.children.forEach { Text(it) } }

@Composable
fun FunctionalComposableScope.ColumnLayoutContent(props: LayoutProps) =
    Column(verticalArrangement = Arrangement.spacedBy(props.spacing.dp)) { props.children.forEach { Text(it) } }

@Composable
fun FunctionalComposableScope.RowLayoutContent(props: LayoutProps) =
    Row(horizontalArrangement = Arrangement.spacedBy(props.spacing.dp)) { props.children.forEach { Text(it) } }

@Composable
fun FunctionalComposableScope.TextContent(props: TextProps) =
    Text(props.text, color = props.color?.let(::Color) ?: Color.Unspecified, fontSize = props.fontSize?.sp ?: TextUnit.Unspecified)

@Composable
fun FunctionalComposableScope.FloatingToolbarContent(props: HorizontalFloatingToolbarProps) =
    Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primaryContainer, shadowElevation = 6.dp) {
        Row { props.items.forEach { TextButton({}) { Text(it) } } }
    }

@Composable
private fun CarouselCard(text: String) = Card { Text(text, Modifier.padding(16.dp)) }

@Composable
fun FunctionalComposableScope.HorizontalCenteredHeroCarouselContent(props: HorizontalCenteredHeroCarouselProps) =
    HorizontalMultiBrowseCarousel(rememberCarouselState { props.items.size }, props.itemWidth.dp, Modifier.height(props.itemWidth.dp)) {
        CarouselCard(props.items[it])
    }

@Composable
fun FunctionalComposableScope.MultiBrowseCarouselContent(props: HorizontalMultiBrowseCarouselProps) =
    HorizontalMultiBrowseCarousel(rememberCarouselState { props.items.size }, props.itemWidth.dp, Modifier.height(props.itemWidth.dp)) {
        CarouselCard(props.items[it])
    }

@Composable
fun FunctionalComposableScope.UncontainedCarouselContent(props: HorizontalUncontainedCarouselProps) =
    HorizontalUncontainedCarousel(rememberCarouselState { props.items.size }, props.itemWidth.dp, Modifier.height(props.itemWidth.dp)) {
        CarouselCard(props.items[it])
    }

@Composable
fun FunctionalComposableScope.CardContent(props: CardProps) = Card { Text(props.text, Modifier.padding(16.dp)) }

@Composable
fun FunctionalComposableScope.ElevatedCardContent(props: ElevatedCardProps) = ElevatedCard { Text(props.text, Modifier.padding(16.dp)) }

@Composable
fun FunctionalComposableScope.OutlinedCardContent(props: OutlinedCardProps) = OutlinedCard { Text(props.text, Modifier.padding(16.dp)) }

@Composable
fun FunctionalComposableScope.ListItemContent(props: ListItemProps) =
    ListItem(headlineContent = { Text(props.headline) }, supportingContent = props.supporting?.let { { Text(it) } })

@Composable
fun FunctionalComposableScope.BadgeContent(props: BadgeProps) = Badge { props.text?.let { Text(it) } }

@Composable
fun FunctionalComposableScope.BadgedBoxContent(props: BadgedBoxProps) =
    BadgedBox(badge = { Badge { Text(props.badge) } }) { Text(props.text) }

@Composable
fun FunctionalComposableScope.NavigationBarContent(props: NavigationBarProps) =
    NavigationBar {
        props.items.forEachIndexed { i, label ->
            NavigationBarItem(i == props.selectedIndex, {}, icon = { Text(label.take(1)) }, label = { Text(label) })
        }
    }

@Composable
fun FunctionalComposableScope.SpacerContent(props: SpacerProps) = Spacer(Modifier.size(props.width.dp, props.height.dp))

@Composable
fun FunctionalComposableScope.AnimatedVisibilityContent(props: AnimatedVisibilityProps) =
    AnimatedVisibility(props.visible) { Text(props.text) }

/**
 * Passing null for onCheckedChange makes the material3 Switch display-only: it shows props.checked
 * and cannot be toggled. expo-ui's switch toggles and reports the change to JS.
 */
@Composable
fun FunctionalComposableScope.SyncSwitchContent(props: SyncSwitchProps) = Switch(props.checked, null, enabled = props.enabled)

@Composable
fun FunctionalComposableScope.MaskViewContent(props: MaskViewProps) =
    Box(Modifier.clip(RoundedCornerShape(props.cornerRadius.dp))) { Text(props.text) }
