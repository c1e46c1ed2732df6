/*
 * Shows a date and time as two buttons, each of which opens its own picker dialog. Two remembered
 * flags decide which dialog is visible. The shown value is always derived again from valueMs in
 * the system zone. The date dialog is seeded with the UTC-midnight form of the local day that a
 * material date picker expects, and the time dialog with the local hour and minute. The dialog
 * bodies and their buttons are separate composer-taking pieces that get the picker state, the open
 * flag, onChange and the original valueMs.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset

/**
 * The compact date-time picker: the date and the time of [valueMs] as two buttons, each opening
 * its dialog; a confirmed pick reaches [onChange].
 */
@Composable
internal fun CompactPicker(valueMs: Long, onChange: (Long) -> Unit, modifier: Modifier = Modifier) {
    // Remembered so that a dialog stays open across recompositions; a button only sets the flag to
    // true.
    val dateDialogOpen = remember { mutableStateOf(false) }
    val timeDialogOpen = remember { mutableStateOf(false) }
    // Recomputed on every composition, so the buttons follow valueMs as soon as the caller passes
    // a new value.
    val local = Instant.ofEpochMilli(valueMs).atZone(ZoneId.systemDefault())
    Row(modifier) {
        TextButton({ setDateDialogOpen(dateDialogOpen, true) }) { Text(local.toLocalDate().toString()) }
        // Nanoseconds are dropped for display, so 09:30:15.250 shows as 09:30:15; LocalTime omits
        // zero seconds, so a value at 09:30:00 shows as 09:30.
        TextButton({ setTimeDialogOpen(timeDialogOpen, true) }) { Text(local.toLocalTime().withNano(0).toString()) }
    }
    if (dateDialogOpen.value) {
        // A date picker works on the UTC midnight of a day.
        val dayMs = local.toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        // Seeds the picker only when the dialog is first composed; later changes to dayMs do not
        // move a dialog that is already open.
        val state = rememberDatePickerState(initialSelectedDateMillis = dayMs)
        DatePickerDialog(
            onDismissRequest = CompactPickerDateDismiss(dateDialogOpen),
            confirmButton = { CompactPickerDateDialogContent(state, dayMs, onChange, valueMs, dateDialogOpen)(currentComposer, 0) },
            dismissButton = { CompactPickerDateDismissButton(dateDialogOpen)(currentComposer, 0) },
        ) { CompactPickerDatePickerContent(state)(this, currentComposer, 0) }
    }
    if (timeDialogOpen.value) {
        // Seeded with the local hour and minute, so seconds are not part of the time picker.
        val state = rememberTimePickerState(local.hour, local.minute)
        Dialog(onDismissRequest = CompactPickerTimeDismiss(timeDialogOpen)) {
            CompactPickerTimeContent(state, timeDialogOpen, onChange, valueMs)(currentComposer, 0)
        }
    }
}
