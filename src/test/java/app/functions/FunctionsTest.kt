/*
 * Checks that PrefixFilter keeps only strings that start with the matcher's prefix, so "x_rc" is
 * dropped. It also checks that the three mappers return the first, second and third DataRecord
 * constructor arguments in turn.
 */
package app.functions

import org.junit.Assert.assertEquals
import org.junit.Test
import records.DataRecord

class FunctionsTest {
  @Test
  fun thePrefixFilterKeepsMatchingEntriesAndTheMappersTakeTheirPart() {
    assertEquals(listOf("rc_a", "rc_b"), listOf("rc_a", "x_rc", "rc_b").filter { PrefixFilter(PrefixMatcher("rc_")).invoke(it) as Boolean })
    val record = DataRecord("item", "detail", "active")
    assertEquals(listOf("item", "detail", "active"), listOf(ItemMapper.INSTANCE, DetailMapper.INSTANCE, StatusMapper.INSTANCE).map { it.invoke(record) })
  }
}
