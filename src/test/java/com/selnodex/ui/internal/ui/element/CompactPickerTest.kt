/*
 * Shows the compact picker's date dialog and time content in the session's activity, taps OK
 * through the console helpers, and collects the millis each confirmation hands back. The picked
 * day must keep the time of day of current, the picked time must keep current's day, and both open
 * flags must close. local builds instants in the system zone, while day builds the UTC midnight
 * that material3's date picker state holds.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import console.Session
import console.click
import console.host
import console.shownTexts
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompactPickerTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))
  /**
   * Turns a local date-time into epoch millis in the system default zone.
   */
  private fun local(text: String) = LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
  /**
   * Gives the UTC midnight of a date in epoch millis, the form a date picker selection takes.
   */
  private fun day(text: String) = LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

  /**
   * Each content is shown in a fresh view before its OK is clicked, so the click finds that
   * content's button.
   */
  private fun hostAndClick(label: String, content: @Composable () -> Unit) {
    session.activity.host(content)
    session.activity.click(label)
  }

  @Test
  fun confirmingADayKeepsTheTimeAndConfirmingATimeKeepsTheDay() {
    val picked = mutableListOf<Long>()
    val current = local("2026-01-02T15:45:10")
    // The date dialog's picker, material3's date picker with its icons.
    session.activity.host { Column { CompactPickerDatePickerContent(rememberDatePickerState(day("2026-12-24")))(this, currentComposer, 0) } }
    assertTrue(session.activity.shownTexts().any { "2026" in it })
    val dateOpen = mutableStateOf(true)
    hostAndClick("OK") {
      val state = rememberDatePickerState(initialSelectedDateMillis = day("2026-12-24"))
      // The callback appends the confirmed millis to picked, and dateOpen is the flag the
      // confirmation must clear.
      CompactPickerDateDialogContent(state, day("2026-01-02"), { ms: Long -> picked += ms }, current, dateOpen)(currentComposer, 0)
    }
    val timeOpen = mutableStateOf(true)
    hostAndClick("OK") {
      CompactPickerTimeContent(rememberTimePickerState(9, 30), timeOpen, { ms: Long -> picked += ms }, current)(currentComposer, 0)
    }
    // The 24 December pick takes 15:45:10 from current, while 09:30 takes 2 January from current,
    // with the seconds at zero.
    assertEquals(listOf(local("2026-12-24T15:45:10"), local("2026-01-02T09:30")), picked)
    assertFalse(dateOpen.value || timeOpen.value)
  }
}
