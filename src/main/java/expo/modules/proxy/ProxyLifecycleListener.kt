/*
 * Passes the Application to ProxyManager.init when the application's onCreate lifecycle callback
 * runs.
 */
package expo.modules.proxy

import android.app.Application
import expo.modules.core.interfaces.ApplicationLifecycleListener
import app.proxy.ProxyManager

class ProxyLifecycleListener : ApplicationLifecycleListener {
  override fun onCreate(application: Application) {
    ProxyManager.init(application)
  }
}
