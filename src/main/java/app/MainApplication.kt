/*
 * An application that, after the platform's own setup, hands its creation to Expo's lifecycle
 * dispatcher.
 */
package app

import android.app.Application
import expo.modules.ApplicationLifecycleDispatcher

class MainApplication : Application() {
  override fun onCreate() {
    super.onCreate()
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }
}
