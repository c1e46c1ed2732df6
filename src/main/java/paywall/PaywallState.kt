package paywall

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** What a paywall shows. */
sealed interface PaywallState {
    sealed interface Loaded : PaywallState {
        /**
         * The packages a paywall offers ([source]) and the one selected, which composables read as
         * Compose state.
         */
        class Packages(val source: List<Package>, selected: Package? = null) : Loaded {
            var selected: Package? by mutableStateOf(selected)
                private set

            /** Selects the offered package whose id is [selectionId]; other ids change nothing. */
            fun selectPackage(selectionId: String) {
                source.firstOrNull { it.id == selectionId }?.let { selected = it }
            }
        }
    }

    /** An offered package: its id, and the store offer it sells. */
    data class Package(val id: String, val offerId: String?)
}
