/*
 * Builds a discounted price for a store product, holding the amount in micros, its currency and a
 * ratio named savings. Each factory works out a total amount and an amount to subtract, then
 * createPrice rounds the difference to the currency's unit. createPrice returns null unless both
 * the total and the rounded result are positive. computeTotalAmount spreads a subscription
 * period's months across its offer phases in order.
 */
package paywall2

import pricing.OfferPhase
import pricing.PeriodType
import pricing.StoreProduct
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.util.Currency

/**
 * The constructor is private, so instances come only from the companion factories, and
 * amountMicros is then always positive.
 */
internal class PriceOffer private constructor(
    val amountMicros: Long,
    val currencyCode: String,
    val savings: Double
) {
    companion object {
        /**
         * computeTotalAmount treats a null result as one cycle, while fromIntroPrice returns null
         * for it.
         */
        private fun resolveCycleCount(offerPhase: OfferPhase): Int? = when (offerPhase.periodType) {
            PeriodType.INFINITE_RECURRING -> null
            PeriodType.NON_RECURRING -> 1
            PeriodType.FINITE_RECURRING, PeriodType.UNKNOWN -> offerPhase.cycleCount?.takeIf { it > 0 } ?: 1
        }

        /**
         * Example: months 12, periodMicros 12_000_000 and one phase of 3 months × 1 cycle at
         * 500_000 add 1_500_000, leave 9 months, and charge 12_000_000 × 9 / 12 = 9_000_000, for a
         * result of 10_500_000.
         */
        private fun computeTotalAmount(periodMicros: Long, months: Double, offerPhases: List<OfferPhase>): BigDecimal {
            val periodMonths = months.toBigDecimal()
            // With zero or negative months, periodMicros comes back unchanged.
            if (periodMonths.signum() <= 0) {
                return periodMicros.toBigDecimal()
            }

            var totalPaidAmount = BigDecimal.ZERO
            var remainingMonths = periodMonths

            // The period's months are used up across the phases in order. Example: months 2 and a
            // phase of 1 month × 3 cycles at 1_000_000 adds 2_000_000 and leaves nothing for the
            // period's own price.
            offerPhases.forEach { offerPhase ->
                val cycleCount = resolveCycleCount(offerPhase)?.toBigDecimal() ?: 1.toBigDecimal()
                val phaseMonths = offerPhase.period.unitCount.toBigDecimal() * cycleCount
                // Once the months are used up, or when a phase has no months, that phase adds
                // nothing.
                if (remainingMonths.signum() <= 0 || phaseMonths.signum() <= 0) {
                    return@forEach
                }

                val phaseTotalAmount = offerPhase.price.amountMicros.toBigDecimal() * cycleCount
                val coveredMonths = phaseMonths.min(remainingMonths)
                // A phase longer than the remaining months is prorated: phaseMonths 3, remaining 2
                // and a total of 3_000_000 give 2_000_000, computed to 16 significant digits.
                val coveredAmount =
                    (phaseTotalAmount * coveredMonths).divide(phaseMonths, MathContext.DECIMAL64)

                totalPaidAmount += coveredAmount
                remainingMonths -= coveredMonths
            }

            val normalAmount = periodMicros.toBigDecimal() * remainingMonths
            return totalPaidAmount + normalAmount.divide(periodMonths, MathContext.DECIMAL64)
        }

        // Rounds a micros amount to the currency's default fraction digits (2 if unknown).
        private fun roundToCurrencyUnit(amount: BigDecimal, currencyCode: String): BigDecimal {
            // Currency.getInstance throws for an unknown code, and defaultFractionDigits is -1 for
            // pseudo-currencies; either case falls back to 2 digits. Example: 4_994_999 micros
            // with 2 digits becomes 4.99, or 4_990_000; with 0 digits, 1_500_000 rounds half up to
            // 2_000_000.
            val fractionDigits = runCatching { Currency.getInstance(currencyCode).defaultFractionDigits }.getOrNull()
            val fractionDigitsInt = fractionDigits?.takeIf { it >= 0 } ?: 2
            return amount.divide(1_000_000.toBigDecimal(), MathContext.DECIMAL64)
                .setScale(fractionDigitsInt, RoundingMode.HALF_UP) *
                    1_000_000.toBigDecimal()
        }

        private fun createPrice(
            product: StoreProduct,
            totalAmount: BigDecimal,
            totalDiscount: BigDecimal
        ): PriceOffer? {
            val currencyCode = product.price.currencyCode
            // With a total of 12_000_000 and 10_500_000 to subtract, the offer is 1_500_000 and
            // savings is 1_500_000 / 12_000_000 = 0.125, taken before rounding.
            val totalDiscounted = totalAmount - totalDiscount
            val newPriceMicros = roundToCurrencyUnit(totalDiscounted, currencyCode)
            return if (totalAmount.signum() > 0 && newPriceMicros.signum() > 0) {
                PriceOffer(
                    amountMicros = newPriceMicros.toLong(),
                    currencyCode = currencyCode,
                    savings = totalDiscounted.divide(totalAmount, MathContext.DECIMAL64).toDouble()
                )
            } else {
                null
            }
        }

        /**
         * Returns null when the product has no priceInfo or a custom baseline has no value. A
         * custom baseline is multiplied by monthCount, and computeTotalAmount's result is then
         * subtracted from it.
         */
        fun fromBaseline(
            product: StoreProduct,
            offerPhases: List<OfferPhase>,
            baseline: Baseline
        ): PriceOffer? {
            val priceInfo = product.priceInfo ?: return null
            val totalAmount = when (baseline) {
                is Baseline.ProductBaseline -> product.price.amountMicros.toBigDecimal()
                is Baseline.CustomBaseline -> {
                    val baselineMicros = baseline.value ?: return null
                    baselineMicros.toBigDecimal() * priceInfo.monthCount.toBigDecimal()
                }
            }
            val totalDiscount = computeTotalAmount(product.price.amountMicros, priceInfo.months, offerPhases)
            return createPrice(product, totalAmount, totalDiscount)
        }

        /**
         * Example: monthly 2_000_000 and a first paid phase with unitLength 1 × 3 cycles at
         * 1_000_000 give a total of 6_000_000, an offer of 3_000_000 and savings of 0.5.
         */
        fun fromIntroPrice(
            product: StoreProduct,
            offerPhases: List<OfferPhase>,
            monthlyMicros: Long?
        ): PriceOffer? {
            val monthlyMicros = monthlyMicros ?: return null

            val priceInfo = product.priceInfo ?: return null

            val firstPaidPhase = offerPhases.firstOrNull { it.price.amountMicros > 0 }
            val introMonths: BigDecimal
            val introPhaseAmount: BigDecimal
            if (firstPaidPhase != null) {
                // An infinitely recurring first paid phase has no cycle count, so no offer is
                // made.
                val cycleCount = resolveCycleCount(firstPaidPhase)?.toBigDecimal() ?: return null
                introMonths = firstPaidPhase.period.unitLength.toBigDecimal() * cycleCount
                introPhaseAmount = firstPaidPhase.price.amountMicros.toBigDecimal() * cycleCount
            } else {
                // When no phase has a positive price, the product's whole period and full price
                // are used instead.
                introMonths = priceInfo.monthCount.toBigDecimal()
                introPhaseAmount = product.price.amountMicros.toBigDecimal()
            }

            val totalAmount = monthlyMicros.toBigDecimal() * introMonths
            return createPrice(product, totalAmount, introPhaseAmount)
        }
    }

    /**
     * ProductBaseline takes the product's own price as the total; CustomBaseline takes a per-month
     * micros value, and a null value makes fromBaseline return null.
     */
    sealed interface Baseline {
        object ProductBaseline : Baseline
        class CustomBaseline(val value: Long?) : Baseline
    }
}
