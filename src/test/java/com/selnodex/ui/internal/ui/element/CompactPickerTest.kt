package com.selnodex.ui.internal.ui.element

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import console.Session
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompactPickerTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))
  private fun local(text: String) = LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
  private fun day(text: String) = LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

  /** Hosts [content] at half a pixel per dp and taps it [at] pixels in from its bottom end corner. */
  private fun hostAndTap(at: Offset, content: @Composable () -> Unit) {
    var bounds = Rect.Zero
    (session.activity as ComponentActivity).setContent {
      CompositionLocalProvider(LocalDensity provides Density(0.5f)) { Box(Modifier.onGloballyPositioned { bounds = it.boundsInWindow() }) { content() } }
    }
    shadowOf(Looper.getMainLooper()).idle()
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
      session.activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, bounds.right - at.x, bounds.bottom - at.y, 0))
    }
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun confirmingADayKeepsTheTimeAndConfirmingATimeKeepsTheDay() {
    val picked = mutableListOf<Long>()
    val current = local("2026-01-02T15:45:10")
    val dateOpen = mutableStateOf(true)
    hostAndTap(Offset(5f, 5f)) {
      val state = rememberDatePickerState(initialSelectedDateMillis = day("2026-12-24"))
      CompactPickerDateDialogContent(state, day("2026-01-02"), { ms: Long -> picked += ms }, current, dateOpen)(currentComposer, 0)
    }
    val timeOpen = mutableStateOf(true)
    // The confirm button ends the dialog's last row, inside its 16 dp padding.
    hostAndTap(Offset(13f, 13f)) {
      CompactPickerTimeContent(rememberTimePickerState(9, 30), timeOpen, { ms: Long -> picked += ms }, current)(currentComposer, 0)
    }
    assertEquals(listOf(local("2026-12-24T15:45:10"), local("2026-01-02T09:30")), picked)
    assertFalse(dateOpen.value || timeOpen.value)
  }
}
