package app.streetview

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.android.gms.maps.model.a_2

/**
 * Holds the currently active callbacks as observable state.
 */
internal class CallbackHolder {
    /**
     * Both start as no-op lambdas, so they can be called before being set; reassigning is
     * observable state.
     */
    var primaryCallback by mutableStateOf<(a_2) -> Unit>({})
    var secondaryCallback by mutableStateOf<(a_2) -> Unit>({})
}
