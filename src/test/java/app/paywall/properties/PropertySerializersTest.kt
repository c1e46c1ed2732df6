/*
 * Decodes and encodes the paywall layout properties with kotlinx.serialization Json through their
 * serializer objects. Known JSON strings map to their enum values, "left" decodes as LEADING and
 * "middle" as TOP. Unknown strings fall back to a default (FIT, START), and encoding writes the
 * snake_case name back.
 */
package app.paywall.properties

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class PropertySerializersTest {
  @Test
  fun eachPropertyDecodesItsValuesAndFallsBackOnUnknownOnes() {
    assertEquals(FitModeType.FILL, Json.decodeFromString(FitMode.INSTANCE, "\"fill\""))
    assertEquals(FitModeType.FIT, Json.decodeFromString(FitMode.INSTANCE, "\"stretch\""))
    assertEquals(FlexDistributionType.SPACE_BETWEEN, Json.decodeFromString(FlexDistribution.INSTANCE, "\"space_between\""))
    assertEquals(FlexDistributionType.START, Json.decodeFromString(FlexDistribution.INSTANCE, "\"?\""))
    assertEquals(HorizontalAlignmentType.LEADING, Json.decodeFromString(HorizontalAlignment.INSTANCE, "\"left\""))
    assertEquals(VerticalAlignmentType.BOTTOM, Json.decodeFromString(VerticalAlignment.INSTANCE, "\"bottom\""))
    assertEquals(TwoDimensionalAlignmentType.TOP, Json.decodeFromString(TwoDimensionalAlignment.INSTANCE, "\"middle\""))
    assertEquals("\"bottom_trailing\"", Json.encodeToString(TwoDimensionalAlignment.INSTANCE, TwoDimensionalAlignmentType.BOTTOM_TRAILING))
  }
}
