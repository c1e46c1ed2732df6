/*
 * Supplies a Custom Tabs intent with preset data and a plain intent carrying the Custom Tabs
 * service action.
 */
package app.customtabs

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * These are getters rather than stored values, so every read builds a new intent and callers never
 * share one mutable instance.
 */
val customTabsIntent: CustomTabsIntent
  get() = createCustomTabsIntent()

val serviceIntent: Intent
  get() = createServiceIntent()

private fun createCustomTabsIntent(): CustomTabsIntent {
  return CustomTabsIntent.Builder().build().apply {
    intent.data = Uri.parse("https://expo.dev")
  }
}

private fun createServiceIntent(): Intent {
  return Intent().apply {
    action = "android.support.customtabs.action.CustomTabsService"
  }
}
