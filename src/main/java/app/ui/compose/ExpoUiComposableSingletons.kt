/*
 * Holds one ready-made composable lambda for each Expo UI view type. Each lambda runs with a
 * FunctionalComposableScope receiver, takes that view's props and renders it by calling the
 * matching content function from expo.modules.ui. A caller reads a val and invokes it inside a
 * FunctionalComposableScope with a props object, and the lambda passes those props on unchanged.
 * The lambdas share no state. The only ordering rule is that the object must be initialized before
 * a val is read, and Kotlin does that on first access.
 */
package app.ui.compose

import androidx.compose.runtime.Composable
import expo.modules.kotlin.views.FunctionalComposableScope
import expo.modules.ui.AnimatedVisibilityContent
import expo.modules.ui.BadgeContent
import expo.modules.ui.BadgedBoxContent
import expo.modules.ui.BoxLayoutContent
import expo.modules.ui.CardContent
import expo.modules.ui.CircularProgressIndicatorContent
import expo.modules.ui.CircularWavyProgressIndicatorContent
import expo.modules.ui.ColumnLayoutContent
import expo.modules.ui.ContainedLoadingIndicatorContent
import expo.modules.ui.DividerContent
import expo.modules.ui.DividerVariantContent
import expo.modules.ui.ElevatedCardContent
import expo.modules.ui.FloatingToolbarContent
import expo.modules.ui.HorizontalCenteredHeroCarouselContent
import expo.modules.ui.LinearProgressIndicatorContent
import expo.modules.ui.LinearWavyProgressIndicatorContent
import expo.modules.ui.ListItemContent
import expo.modules.ui.LoadingIndicatorContent
import expo.modules.ui.MaskViewContent
import expo.modules.ui.MultiBrowseCarouselContent
import expo.modules.ui.MultiChoiceSegmentedButtonRowContent
import expo.modules.ui.NavigationBarContent
import expo.modules.ui.OutlinedCardContent
import expo.modules.ui.RowLayoutContent
import expo.modules.ui.ShapeContent
import expo.modules.ui.SingleChoiceSegmentedButtonRowContent
import expo.modules.ui.SliderContent
import expo.modules.ui.SpacerContent
import expo.modules.ui.StackLayoutContent
import expo.modules.ui.SyncSwitchContent
import expo.modules.ui.TextContent
import expo.modules.ui.UncontainedCarouselContent
import expo.modules.ui.VerticalSliderContent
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
   * content function, with its FunctionalComposableScope receiver in scope for that call.
   */
  val singleChoiceSegmentedButtonRowLambda: @Composable FunctionalComposableScope.(SingleChoiceSegmentedButtonRowProps) -> Unit =
    { props -> SingleChoiceSegmentedButtonRowContent(props) }

  /**
   * The two segmented-row lambdas differ only in their props type, so each one accepts only its
   * own props class.
   */
  val multiChoiceSegmentedButtonRowLambda: @Composable FunctionalComposableScope.(MultiChoiceSegmentedButtonRowProps) -> Unit =
    { props -> MultiChoiceSegmentedButtonRowContent(props) }

  /**
   * SliderProps and VerticalSliderProps are separate types, so the compiler rejects handing
   * horizontal-slider props to verticalSliderLambda.
   */
  val sliderLambda: @Composable FunctionalComposableScope.(SliderProps) -> Unit =
    { props -> SliderContent(props) }

  /**
   * Renders through VerticalSliderContent and takes only VerticalSliderProps.
   */
  val verticalSliderLambda: @Composable FunctionalComposableScope.(VerticalSliderProps) -> Unit =
    { props -> VerticalSliderContent(props) }

  /**
   * Passes ShapeProps straight to ShapeContent and adds no logic of its own.
   */
  val shapeLambda: @Composable FunctionalComposableScope.(ShapeProps) -> Unit =
    { props -> ShapeContent(props) }

  /**
   * This val and dividerVariantLambda both take DividerProps. The props type therefore cannot
   * choose between them; picking the val decides whether DividerContent or DividerVariantContent
   * runs.
   */
  val dividerLambda: @Composable FunctionalComposableScope.(DividerProps) -> Unit =
    { props -> DividerContent(props) }

  /**
   * Has the same signature as dividerLambda, so swapping the two would still compile but would
   * render the other divider.
   */
  val dividerVariantLambda: @Composable FunctionalComposableScope.(DividerProps) -> Unit =
    { props -> DividerVariantContent(props) }

  /**
   * LoadingIndicatorProps and ContainedLoadingIndicatorProps are different types, so these two
   * indicator lambdas cannot be swapped.
   */
  val loadingIndicatorLambda: @Composable FunctionalComposableScope.(LoadingIndicatorProps) -> Unit =
    { props -> LoadingIndicatorContent(props) }

  /**
   * Calls ContainedLoadingIndicatorContent with its own props type.
   */
  val containedLoadingIndicatorLambda: @Composable FunctionalComposableScope.(ContainedLoadingIndicatorProps) -> Unit =
    { props -> ContainedLoadingIndicatorContent(props) }

  /**
   * Each of the four progress-indicator lambdas takes its own props class, so linear, circular and
   * wavy styles cannot be mixed up.
   */
  val linearProgressIndicatorLambda: @Composable FunctionalComposableScope.(LinearProgressIndicatorProps) -> Unit =
    { props -> LinearProgressIndicatorContent(props) }

  /**
   * Renders through CircularProgressIndicatorContent.
   */
  val circularProgressIndicatorLambda: @Composable FunctionalComposableScope.(CircularProgressIndicatorProps) -> Unit =
    { props -> CircularProgressIndicatorContent(props) }

  /**
   * The wavy linear indicator has its own props type, separate from LinearProgressIndicatorProps.
   */
  val linearWavyProgressIndicatorLambda: @Composable FunctionalComposableScope.(LinearWavyProgressIndicatorProps) -> Unit =
    { props -> LinearWavyProgressIndicatorContent(props) }

  /**
   * The wavy circular indicator has its own props type, separate from
   * CircularProgressIndicatorProps.
   */
  val circularWavyProgressIndicatorLambda: @Composable FunctionalComposableScope.(CircularWavyProgressIndicatorProps) -> Unit =
    { props -> CircularWavyProgressIndicatorContent(props) }

  /**
   * All four layout lambdas take LayoutProps, so any LayoutProps value fits each of them. The
   * chosen val alone decides whether Box, Column, Stack or Row content renders it.
   */
  val boxLayoutLambda: @Composable FunctionalComposableScope.(LayoutProps) -> Unit =
    { props -> BoxLayoutContent(props) }

  /**
   * Sends LayoutProps to ColumnLayoutContent.
   */
  val columnLayoutLambda: @Composable FunctionalComposableScope.(LayoutProps) -> Unit =
    { props -> ColumnLayoutContent(props) }

  /**
   * Sends LayoutProps to StackLayoutContent.
   */
  val stackLayoutLambda: @Composable FunctionalComposableScope.(LayoutProps) -> Unit =
    { props -> StackLayoutContent(props) }

  /**
   * Sends LayoutProps to RowLayoutContent.
   */
  val rowLayoutLambda: @Composable FunctionalComposableScope.(LayoutProps) -> Unit =
    { props -> RowLayoutContent(props) }

  /**
   * Renders TextProps through TextContent.
   */
  val textLambda: @Composable FunctionalComposableScope.(TextProps) -> Unit =
    { props -> TextContent(props) }

  /**
   * The val name drops the Horizontal prefix that its props type carries; it accepts only
   * HorizontalFloatingToolbarProps.
   */
  val floatingToolbarLambda: @Composable FunctionalComposableScope.(HorizontalFloatingToolbarProps) -> Unit =
    { props -> FloatingToolbarContent(props) }

  /**
   * Takes HorizontalCenteredHeroCarouselProps; the name and props type match here.
   */
  val horizontalCenteredHeroCarouselLambda: @Composable FunctionalComposableScope.(HorizontalCenteredHeroCarouselProps) -> Unit =
    { props -> HorizontalCenteredHeroCarouselContent(props) }

  /**
   * The name omits Horizontal, but the props type is HorizontalMultiBrowseCarouselProps.
   */
  val multiBrowseCarouselLambda: @Composable FunctionalComposableScope.(HorizontalMultiBrowseCarouselProps) -> Unit =
    { props -> MultiBrowseCarouselContent(props) }

  /**
   * The name omits Horizontal, but the props type is HorizontalUncontainedCarouselProps.
   */
  val uncontainedCarouselLambda: @Composable FunctionalComposableScope.(HorizontalUncontainedCarouselProps) -> Unit =
    { props -> UncontainedCarouselContent(props) }

  /**
   * The three card lambdas each take a distinct props type: CardProps, ElevatedCardProps and
   * OutlinedCardProps.
   */
  val cardLambda: @Composable FunctionalComposableScope.(CardProps) -> Unit =
    { props -> CardContent(props) }

  /**
   * Renders through ElevatedCardContent.
   */
  val elevatedCardLambda: @Composable FunctionalComposableScope.(ElevatedCardProps) -> Unit =
    { props -> ElevatedCardContent(props) }

  /**
   * Renders through OutlinedCardContent.
   */
  val outlinedCardLambda: @Composable FunctionalComposableScope.(OutlinedCardProps) -> Unit =
    { props -> OutlinedCardContent(props) }

  /**
   * Passes ListItemProps to ListItemContent.
   */
  val listItemLambda: @Composable FunctionalComposableScope.(ListItemProps) -> Unit =
    { props -> ListItemContent(props) }

  /**
   * BadgeProps and BadgedBoxProps are separate types, so a badge and its box cannot take each
   * other's props.
   */
  val badgeLambda: @Composable FunctionalComposableScope.(BadgeProps) -> Unit =
    { props -> BadgeContent(props) }

  /**
   * Renders through BadgedBoxContent.
   */
  val badgedBoxLambda: @Composable FunctionalComposableScope.(BadgedBoxProps) -> Unit =
    { props -> BadgedBoxContent(props) }

  /**
   * Passes NavigationBarProps to NavigationBarContent.
   */
  val navigationBarLambda: @Composable FunctionalComposableScope.(NavigationBarProps) -> Unit =
    { props -> NavigationBarContent(props) }

  /**
   * Passes SpacerProps to SpacerContent.
   */
  val spacerLambda: @Composable FunctionalComposableScope.(SpacerProps) -> Unit =
    { props -> SpacerContent(props) }

  /**
   * Passes AnimatedVisibilityProps to AnimatedVisibilityContent.
   */
  val animatedVisibilityLambda: @Composable FunctionalComposableScope.(AnimatedVisibilityProps) -> Unit =
    { props -> AnimatedVisibilityContent(props) }

  /**
   * Passes SyncSwitchProps to SyncSwitchContent.
   */
  val syncSwitchLambda: @Composable FunctionalComposableScope.(SyncSwitchProps) -> Unit =
    { props -> SyncSwitchContent(props) }

  /**
   * This is the last lambda. A new view type follows the same pattern: import its props and
   * content function, then add a val with the matching FunctionalComposableScope signature.
   */
  val maskViewLambda: @Composable FunctionalComposableScope.(MaskViewProps) -> Unit =
    { props -> MaskViewContent(props) }
}
