/*
 * Carries one price: display text, a micros amount and a currency code, as a Parcelable.
 */
package pricing

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Price(
    val formatted: String,

    val amountMicros: Long,

    val currencyCode: String,
) : Parcelable
