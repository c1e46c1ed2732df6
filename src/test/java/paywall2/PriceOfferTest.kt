package paywall2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import pricing.OfferPhase
import pricing.Period
import pricing.PeriodType
import pricing.Price
import pricing.PricingConfig
import pricing.StoreProduct

class PriceOfferTest {
  private fun price(micros: Long, currency: String = "EUR") = Price("", micros, currency)
  private val yearly = StoreProduct(price(120_000_000), PricingConfig(12))
  // Three months at 5 a month, then the yearly price.
  private val intro = listOf(OfferPhase(PeriodType.FINITE_RECURRING, 3, Period(1), price(5_000_000)))

  private fun PriceOffer?.parts() = this?.let { listOf(it.amountMicros, it.currencyCode, it.savings) }

  @Test
  fun aBaselineOfferSavesWhatTheIntroMonthsSave() {
    // 120 a year; with the offer 15 + 9/12 × 120 = 105 is paid, so 15 (an eighth) is saved.
    assertEquals(listOf(15_000_000L, "EUR", 0.125), PriceOffer.fromBaseline(yearly, intro, PriceOffer.Baseline.ProductBaseline).parts())
    // Against 12 a month (144 a year) 39 is saved.
    assertEquals(listOf(39_000_000L, "EUR", 39.0 / 144), PriceOffer.fromBaseline(yearly, intro, PriceOffer.Baseline.CustomBaseline(12_000_000)).parts())
    assertNull(PriceOffer.fromBaseline(yearly, intro, PriceOffer.Baseline.CustomBaseline(null)))
    assertNull(PriceOffer.fromBaseline(StoreProduct(price(1), null), intro, PriceOffer.Baseline.ProductBaseline))
  }

  @Test
  fun anIntroOfferComparesItsPaidMonthsWithTheMonthlyPrice() {
    // Three months at 5 against 10 a month: 15 of 30 saved.
    assertEquals(listOf(15_000_000L, "EUR", 0.5), PriceOffer.fromIntroPrice(yearly, intro, 10_000_000).parts())
    assertNull(PriceOffer.fromIntroPrice(yearly, listOf(OfferPhase(PeriodType.INFINITE_RECURRING, null, Period(1), price(5_000_000))), 10_000_000))
    // Yen have no fraction digits: 1.5 yen saved rounds to 2.
    val yen = StoreProduct(price(3_000_000, "JPY"), PricingConfig(1))
    // A weekly product (a quarter month here) with a cheaper first week: 2.99 a week against 11.96 a month.
    val weekly = StoreProduct(price(2_990_000), PricingConfig(0, 0.25))
    val firstWeek = listOf(OfferPhase(PeriodType.NON_RECURRING, null, Period(0, 0.25), price(990_000)))
    assertEquals(2_000_000L, PriceOffer.fromIntroPrice(weekly, firstWeek, 11_960_000)!!.amountMicros)
    assertEquals(2_000_000L, PriceOffer.fromIntroPrice(yen, listOf(OfferPhase(PeriodType.NON_RECURRING, null, Period(1), price(1_500_000, "JPY"))), 3_000_000)!!.amountMicros)
  }
}
