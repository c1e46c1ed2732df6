package pricing

/** A product in the store: its [price] for one billing period, and how long that period is ([priceInfo]). */
data class StoreProduct(val price: Price, val priceInfo: PricingConfig?)

/** A billing period's length: [monthCount] whole months, and [months] its length in months, a fraction for a week. */
data class PricingConfig(val monthCount: Int, val months: Double = monthCount.toDouble())

/** How a phase of an offer repeats. */
enum class PeriodType { INFINITE_RECURRING, FINITE_RECURRING, NON_RECURRING, UNKNOWN }

/** A phase's billing period: [unitCount] whole months, and [unitLength] its length in months, a fraction for a week. */
data class Period(val unitCount: Int, val unitLength: Double = unitCount.toDouble())

/** One phase of an offer: [price] each [period], [cycleCount] times as [periodType] says. */
data class OfferPhase(val periodType: PeriodType, val cycleCount: Int?, val period: Period, val price: Price)
