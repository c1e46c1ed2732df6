package app.ui.compose

import androidx.compose.runtime.Composable
import expo.modules.kotlin.views.P_2
import expo.modules.ui.AnimatedVisibilityProps
import expo.modules.ui.BadgeProps
import expo.modules.ui.BadgedBoxProps
import expo.modules.ui.CardProps
import expo.modules.ui.CircularProgressIndicatorProps
import expo.modules.ui.CircularWavyProgressIndicatorProps
import expo.modules.ui.ContainedLoadingIndicatorProps
import expo.modules.ui.DividerProps
import expo.modules.ui.ElevatedCardProps
import expo.modules.ui.HorizontalCenteredHeroCarouselProps
import expo.modules.ui.HorizontalFloatingToolbarProps
import expo.modules.ui.HorizontalMultiBrowseCarouselProps
import expo.modules.ui.HorizontalUncontainedCarouselProps
import expo.modules.ui.LayoutProps
import expo.modules.ui.LinearProgressIndicatorProps
import expo.modules.ui.LinearWavyProgressIndicatorProps
import expo.modules.ui.ListItemProps
import expo.modules.ui.LoadingIndicatorProps
import expo.modules.ui.MaskViewProps
import expo.modules.ui.MultiChoiceSegmentedButtonRowProps
import expo.modules.ui.NavigationBarProps
import expo.modules.ui.OutlinedCardProps
import expo.modules.ui.ShapeProps
import expo.modules.ui.SingleChoiceSegmentedButtonRowProps
import expo.modules.ui.SliderProps
import expo.modules.ui.SpacerProps
import expo.modules.ui.SyncSwitchProps
import expo.modules.ui.TextProps
import expo.modules.ui.VerticalSliderProps

/** Composable content lambdas that render each Expo UI view from its props. */
object ExpoUiComposableSingletons {
  /**
   * Each val here is built once, when the object is first used, so every read returns the same
   * lambda instance rather than a new one. Each lambda only passes its props to the matching
   * content function, with its P_2 receiver in scope for that call.
   */
  val singleChoiceSegmentedButtonRowLambda: @Composable P_2.(SingleChoiceSegmentedButtonRowProps) -> Unit =
    { props -> SingleChoiceSegmentedButtonRowContent(props) }

  val multiChoiceSegmentedButtonRowLambda: @Composable P_2.(MultiChoiceSegmentedButtonRowProps) -> Unit =
    { props -> MultiChoiceSegmentedButtonRowContent(props) }

  val sliderLambda: @Composable P_2.(SliderProps) -> Unit =
    { props -> SliderContent(props) }

  val verticalSliderLambda: @Composable P_2.(VerticalSliderProps) -> Unit =
    { props -> VerticalSliderContent(props) }

  val shapeLambda: @Composable P_2.(ShapeProps) -> Unit =
    { props -> ShapeContent(props) }

  val dividerLambda: @Composable P_2.(DividerProps) -> Unit =
    { props -> DividerContent(props) }

  /**
   * Takes the same DividerProps as dividerLambda. Which of the two is bound decides whether
   * DividerContent or DividerVariantContent renders it.
   */
  val dividerVariantLambda: @Composable P_2.(DividerProps) -> Unit =
    { props -> DividerVariantContent(props) }

  val loadingIndicatorLambda: @Composable P_2.(LoadingIndicatorProps) -> Unit =
    { props -> LoadingIndicatorContent(props) }

  val containedLoadingIndicatorLambda: @Composable P_2.(ContainedLoadingIndicatorProps) -> Unit =
    { props -> ContainedLoadingIndicatorContent(props) }

  val linearProgressIndicatorLambda: @Composable P_2.(LinearProgressIndicatorProps) -> Unit =
    { props -> LinearProgressIndicatorContent(props) }

  val circularProgressIndicatorLambda: @Composable P_2.(CircularProgressIndicatorProps) -> Unit =
    { props -> CircularProgressIndicatorContent(props) }

  val linearWavyProgressIndicatorLambda: @Composable P_2.(LinearWavyProgressIndicatorProps) -> Unit =
    { props -> LinearWavyProgressIndicatorContent(props) }

  val circularWavyProgressIndicatorLambda: @Composable P_2.(CircularWavyProgressIndicatorProps) -> Unit =
    { props -> CircularWavyProgressIndicatorContent(props) }

  /**
   * The four layout lambdas all take LayoutProps, so the props alone do not choose between box,
   * column, stack and row. The lambda a view is bound to makes that choice.
   */
  val boxLayoutLambda: @Composable P_2.(LayoutProps) -> Unit =
    { props -> BoxLayoutContent(props) }

  val columnLayoutLambda: @Composable P_2.(LayoutProps) -> Unit =
    { props -> ColumnLayoutContent(props) }

  val stackLayoutLambda: @Composable P_2.(LayoutProps) -> Unit =
    { props -> StackLayoutContent(props) }

  val rowLayoutLambda: @Composable P_2.(LayoutProps) -> Unit =
    { props -> RowLayoutContent(props) }

  val textLambda: @Composable P_2.(TextProps) -> Unit =
    { props -> TextContent(props) }

  /**
   * The name says floating toolbar in general, but the type is HorizontalFloatingToolbarProps, so
   * only the horizontal props type is accepted here.
   */
  val floatingToolbarLambda: @Composable P_2.(HorizontalFloatingToolbarProps) -> Unit =
    { props -> FloatingToolbarContent(props) }

  val horizontalCenteredHeroCarouselLambda: @Composable P_2.(HorizontalCenteredHeroCarouselProps) -> Unit =
    { props -> HorizontalCenteredHeroCarouselContent(props) }

  /**
   * Like uncontainedCarouselLambda, the name drops the Horizontal prefix that the props type
   * carries.
   */
  val multiBrowseCarouselLambda: @Composable P_2.(HorizontalMultiBrowseCarouselProps) -> Unit =
    { props -> MultiBrowseCarouselContent(props) }

  val uncontainedCarouselLambda: @Composable P_2.(HorizontalUncontainedCarouselProps) -> Unit =
    { props -> UncontainedCarouselContent(props) }

  val cardLambda: @Composable P_2.(CardProps) -> Unit =
    { props -> CardContent(props) }

  val elevatedCardLambda: @Composable P_2.(ElevatedCardProps) -> Unit =
    { props -> ElevatedCardContent(props) }

  val outlinedCardLambda: @Composable P_2.(OutlinedCardProps) -> Unit =
    { props -> OutlinedCardContent(props) }

  val listItemLambda: @Composable P_2.(ListItemProps) -> Unit =
    { props -> ListItemContent(props) }

  val badgeLambda: @Composable P_2.(BadgeProps) -> Unit =
    { props -> BadgeContent(props) }

  val badgedBoxLambda: @Composable P_2.(BadgedBoxProps) -> Unit =
    { props -> BadgedBoxContent(props) }

  val navigationBarLambda: @Composable P_2.(NavigationBarProps) -> Unit =
    { props -> NavigationBarContent(props) }

  val spacerLambda: @Composable P_2.(SpacerProps) -> Unit =
    { props -> SpacerContent(props) }

  val animatedVisibilityLambda: @Composable P_2.(AnimatedVisibilityProps) -> Unit =
    { props -> AnimatedVisibilityContent(props) }

  val syncSwitchLambda: @Composable P_2.(SyncSwitchProps) -> Unit =
    { props -> SyncSwitchContent(props) }

  val maskViewLambda: @Composable P_2.(MaskViewProps) -> Unit =
    { props -> MaskViewContent(props) }
}
