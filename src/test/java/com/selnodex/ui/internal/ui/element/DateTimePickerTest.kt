/*
 * Calls the picker change handlers directly, without composing anything. GraphicalPickerDayChange
 * and GraphicalPickerTimeChange merge a pick with current and pass the result on.
 * InlineDatePickerCollector forwards only the days that differ from latestDay.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.runtime.mutableStateOf
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class DateTimePickerTest {
  private fun local(text: String) = LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

  @Test
  fun aPickedDayKeepsTheTimeAndAPickedTimeKeepsTheDay() {
    val picked = mutableListOf<Long>()
    val current = local("2026-01-02T15:45:10")
    // A date picker answers the UTC midnight of the day.
    GraphicalPickerDayChange({ day: Long -> picked += day }, current).invoke(LocalDateTime.parse("2026-12-24T00:00").toInstant(ZoneOffset.UTC).toEpochMilli())
    // Hour 9 and minute 30 replace the time of current and keep 2 January, with the seconds
    // dropping to zero.
    GraphicalPickerTimeChange({ time: Long -> picked += time }, current).invoke(9, 30)
    assertEquals(listOf(local("2026-12-24T15:45:10"), local("2026-01-02T09:30")), picked)
  }

  @Test
  fun theInlineCollectorPassesOnlyNewDays() = runBlocking {
    val seen = mutableListOf<Long>()
    val latestDay = mutableStateOf<Long?>(5L)
    val collector = InlineDatePickerCollector(latestDay, mutableStateOf({ day: Long -> seen += day }))
    // latestDay already holds 5, so neither null nor 5 is passed on, and only 7 reaches seen.
    collector.emit(null)
    collector.emit(5L)
    collector.emit(7L)
    assertEquals(listOf(7L), seen)
  }
}
