// Stand-in for React Native's ReactActivity (com.facebook.react), whose runtime cannot load on
// the JVM. It hands the activity's lifecycle to the Expo modules' AppContext, as React Native's
// activity delegate and Expo's wrapper do in the app.
package com.facebook.react

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import expo.modules.kotlin.AppContext

open class ReactActivity : ComponentActivity() {
  private val appContext: AppContext get() = AppContext.of(application)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    appContext.onActivityCreated(this)
  }

  override fun onResume() {
    super.onResume()
    appContext.onHostResume(this)
  }

  override fun onPause() {
    appContext.onHostPause()
    super.onPause()
  }

  override fun onUserLeaveHint() {
    super.onUserLeaveHint()
    appContext.onUserLeaveHint()
  }

  @Deprecated("Deprecated in Android")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    @Suppress("DEPRECATION")
    super.onActivityResult(requestCode, resultCode, data)
    appContext.onActivityResult(this, requestCode, resultCode, data)
  }

  override fun onDestroy() {
    appContext.onHostDestroy(this)
    super.onDestroy()
  }
}
