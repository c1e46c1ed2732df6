package com.selnodex.ui.internal.ui.element

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset

// The date-time picker's state helpers, which its dialogs and inline pickers call.

internal fun setDateDialogOpen(dateDialogOpen: MutableState<Boolean>, open: Boolean) {
    dateDialogOpen.value = open
}

internal fun setTimeDialogOpen(timeDialogOpen: MutableState<Boolean>, open: Boolean) {
    timeDialogOpen.value = open
}

/**
 * The day a date picker gives ([dayMs], UTC midnight of that day) at the local time of day of
 * [timeSourceMs].
 */
internal fun combineDateAndTime(dayMs: Long, timeSourceMs: Long): Long {
    val zone = ZoneId.systemDefault()
    val day = Instant.ofEpochMilli(dayMs).atZone(ZoneOffset.UTC).toLocalDate()
    val time = Instant.ofEpochMilli(timeSourceMs).atZone(zone).toLocalTime()
    return day.atTime(time).atZone(zone).toInstant().toEpochMilli()
}

/** [ms] on its local day at [hour]:[minute]. */
internal fun replaceTime(ms: Long, hour: Int, minute: Int): Long {
    val zone = ZoneId.systemDefault()
    val day = Instant.ofEpochMilli(ms).atZone(zone).toLocalDate()
    return day.atTime(LocalTime.of(hour, minute)).atZone(zone).toInstant().toEpochMilli()
}

internal fun latestDayMs(latest: State<Long?>): Long? = latest.value

internal fun latestOnChange(latest: State<(Long) -> Unit>): (Long) -> Unit = latest.value

/**
 * Runs [content] in [composer]'s composition: the picker's dialog pieces are composer-taking
 * functions, and a composable lambda is one at run time.
 */
@Suppress("UNCHECKED_CAST")
internal fun composeIn(composer: Composer, changed: Int, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit)(composer, changed)
