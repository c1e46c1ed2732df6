package com.selnodex.ui.internal.ui.element

import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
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

  /** Hosts [content] and clicks its button labelled [label], as a tap on it does. */
  private fun hostAndClick(label: String, content: @Composable () -> Unit) {
    // A fresh view composes its content at once; a later content in the same view would wait for a recomposition.
    session.activity.setContentView(ComposeView(session.activity).apply { setContent(content) })
    shadowOf(Looper.getMainLooper()).idle()
    // setContent puts a ComposeView in the content frame; its one child is the composition's root.
    val root = (session.activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
    root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
      .first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
      .config[SemanticsActions.OnClick].action!!.invoke()
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun confirmingADayKeepsTheTimeAndConfirmingATimeKeepsTheDay() {
    val picked = mutableListOf<Long>()
    val current = local("2026-01-02T15:45:10")
    val dateOpen = mutableStateOf(true)
    hostAndClick("OK") {
      val state = rememberDatePickerState(initialSelectedDateMillis = day("2026-12-24"))
      CompactPickerDateDialogContent(state, day("2026-01-02"), { ms: Long -> picked += ms }, current, dateOpen)(currentComposer, 0)
    }
    val timeOpen = mutableStateOf(true)
    hostAndClick("OK") {
      CompactPickerTimeContent(rememberTimePickerState(9, 30), timeOpen, { ms: Long -> picked += ms }, current)(currentComposer, 0)
    }
    assertEquals(listOf(local("2026-12-24T15:45:10"), local("2026-01-02T09:30")), picked)
    assertFalse(dateOpen.value || timeOpen.value)
  }
}
