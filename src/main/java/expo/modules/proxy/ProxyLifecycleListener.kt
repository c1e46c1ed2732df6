package expo.modules.proxy

import android.app.Application
import lifecycle.ApplicationLifecycleListener
import app.proxy.ProxyManager

class ProxyLifecycleListener : ApplicationLifecycleListener {
  override fun onCreate(application: Application) {
    ProxyManager.init(application)
  }
}
