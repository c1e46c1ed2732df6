/*
 * Keeps two orientation callbacks in Compose snapshot state, so composition sees replacements.
 * Both start as no-op lambdas, never null.
 */
package app.streetview

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation

/**
 * Holds the currently active callbacks as observable state.
 */
internal class CallbackHolder {
    var primaryCallback by mutableStateOf<(StreetViewPanoramaOrientation) -> Unit>({})
    var secondaryCallback by mutableStateOf<(StreetViewPanoramaOrientation) -> Unit>({})
}
