/*
 * Checks two things. combine gives Valid with every value when all results are valid, and
 * otherwise Invalid with every error in order, dropping the values. fromIterable gives null for an
 * empty list and otherwise the same items.
 */
package app.validation

import org.junit.Assert.assertEquals
import org.junit.Test

class ValidationTest {
  private fun valid(value: Int): ValidationResult<String, Int> = ValidationResult.Valid(value)
  private fun invalid(error: String): ValidationResult<String, Int> = ValidationResult.Invalid(nonEmptyListOf(error))

  @Test
  fun combineKeepsEveryValueOrEveryError() {
    assertEquals(ValidationResult.Valid(nonEmptyListOf(1, 2, 3)), nonEmptyListOf(valid(1), valid(2), valid(3)).combine())
    assertEquals(ValidationResult.Invalid(nonEmptyListOf("a", "b")), nonEmptyListOf(valid(1), invalid("a"), valid(2), invalid("b")).combine())
    assertEquals(null, emptyList<Int>().fromIterable())
    assertEquals(listOf(4, 5), listOf(4, 5).fromIterable()!!.toList())
  }
}
