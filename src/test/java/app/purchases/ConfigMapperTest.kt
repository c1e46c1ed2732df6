/*
 * Checks that ConfigMapper resolves the items with the primary pricing config when verified, or
 * the fallback one otherwise, so 12 months gives "pro x12" and 1 gives "pro x1". Each result goes
 * to the first callback. When the resolver fails, the mapper returns null and passes a message
 * naming the config to the second callback.
 */
package app.purchases

import org.junit.Assert.assertEquals
import org.junit.Test
import pricing.PricingConfig

class ConfigMapperTest {
  private val state = object : ConfigState {}
  private val mapper = ConfigResolver { config, items, _ -> items.map { "$it x${config!!.monthCount}" } }

  @Test
  fun theMapperUsesTheVerifiedPrimaryConfigElseTheFallbackAndReportsFailures() {
    val seen = mutableListOf<Any?>()
    fun map(verified: Boolean, resolver: ConfigResolver = mapper) = ConfigMapper(PricingConfig(12), PricingConfig(1), listOf("pro"), resolver, "yearly", true, verified,
      { it: Any? -> seen += it }, { it: Throwable -> seen += it.message }).invoke(state)
    assertEquals(listOf("pro x12"), map(verified = true))
    assertEquals(listOf("pro x1"), map(verified = false))
    assertEquals(null, map(true) { _, _, _ -> error("no prices") })
    assertEquals(listOf(listOf("pro x12"), listOf("pro x1"), "The pricing config yearly could not be resolved"), seen)
  }
}
