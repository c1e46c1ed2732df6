/*
 * Draws one package as a Material card: a tap either selects the package or launches the suspend
 * onClick in a coroutine scope tied to this composition, never both. isSelected drives both the
 * accessibility selected flag and a 2dp primary-coloured border.
 */
package cards

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import paywall.PaywallState
import validation.ValidationListener

/**
 * A package's card: its [template] text, outlined while [isSelected]. A tap selects it through
 * [onSelectPackage] when it has one, and otherwise runs [onClick].
 */
@Composable
internal fun PackageCard(
    template: String,
    state: PaywallState.Loaded.Packages,
    onClick: suspend CoroutineScope.() -> Unit,
    modifier: Modifier,
    onSelectPackage: (() -> Unit)?,
    isSelected: Boolean?,
    onValidated: ValidationListener,
    tags: Set<String>,
) {
    // The scope survives recomposition and is cancelled when the card leaves the composition, so
    // an onClick still running stops with it.
    val scope = rememberCoroutineScope()
    // False and null both draw no border, but only null leaves the selected semantics unset, so
    // accessibility services get no selection state at all.
    Card(
        modifier = modifier
            .semantics { if (isSelected != null) selected = isSelected }
            .clickable { if (onSelectPackage != null) onSelectPackage() else scope.launch { onClick() } },
        border = if (isSelected == true) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null,
    ) {
        Text(template)
    }
}
