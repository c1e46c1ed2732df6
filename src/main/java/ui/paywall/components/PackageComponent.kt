package ui.paywall.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import cards.PackageCard
import kotlinx.coroutines.CoroutineScope
import paywall.PaywallState
import styles.PackageComponentStyle
import validation.PackageValidator
import validation.ValidationListener

/**
 * Composable that renders a package component for a [PaywallState.Loaded.Packages] state.
 *
 * Selectable packages are selected on click and report the created result to [onValidated];
 * for non-selectable packages the click is forwarded to [clickHandler].
 */
@Composable
internal fun renderPackageComponent(
    style: PackageComponentStyle,
    state: PaywallState.Loaded.Packages,
    clickHandler: suspend CoroutineScope.() -> Unit,
    modifier: Modifier = Modifier,
    onValidated: ValidationListener = ValidationListener { _ -> },
    tags: Set<String> = emptySet(),
) {
    // When the guard hides the component, nothing is rendered and no click or selection handlers
    // are created.
    val guard = PackageComponentGuard.check(style, state)
    if (!guard.visible) return

    // Recomputed only when the selected package id or this component's selectionId changes.
    val isSelected = remember(state.selected?.id, style.selectionId) {
        state.selected?.id == style.selectionId
    }

    // isSelected: checked state for selectable packages, null for non-selectable
    val selectedForStyling = if (style.isSelectable) isSelected else null

    // The click handler is only dispatched for non-selectable packages.
    val onClickAction: suspend CoroutineScope.() -> Unit =
        remember<suspend CoroutineScope.() -> Unit>(style, clickHandler) {
            {
                if (!style.isSelectable) clickHandler()
            }
        }

    // onSelectPackage: invoked by PackageCard.onClick for selectable packages.
    // The result is created before the selection state is changed, then reported.
    val onSelectPackageAction: (() -> Unit)? = if (style.isSelectable) {
        // isSelected is keyed here because the lambda captures it; a stale value would skip or
        // repeat the selection.
        remember<() -> Unit>(isSelected, style, state, onValidated) {
            {
                // Clicking the already selected package neither reselects it nor reports a result.
                if (!isSelected) {
                    // Built first so selectedPackageId is read from the selection as it was before
                    // the click.
                    val dispatchResult = PackageValidator.create(
                        packageId = style.packageId,
                        resolvedPackage = style.purchasePackage,
                        selectedPackageId = state.selected?.offerId,
                        packagesSource = state.source,
                    )
                    state.selectPackage(style.selectionId)
                    onValidated.onResult(dispatchResult)
                }
            }
        }
    } else {
        // Non-selectable packages get no selection callback, only the click handler.
        null
    }

    PackageCard(
        template = style.title,
        state = state,
        onClick = onClickAction,
        modifier = modifier,
        onSelectPackage = onSelectPackageAction,
        isSelected = selectedForStyling,
        onValidated = onValidated,
        tags = tags,
    )
}
