package expo.modules.proxy

import android.content.Context
import lifecycle.ApplicationLifecycleListener
import lifecycle.LifecyclePackage

class ProxyPackage : LifecyclePackage {
  override fun createApplicationLifecycleListeners(context: Context): List<ApplicationLifecycleListener> {
    return listOf(ProxyLifecycleListener())
  }
}
