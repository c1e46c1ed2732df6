/*
 * Registers one ProxyLifecycleListener with the Expo package system, so ProxyManager.init runs
 * during application creation.
 */
package expo.modules.proxy

import android.content.Context
import expo.modules.core.interfaces.ApplicationLifecycleListener
import expo.modules.core.interfaces.Package

class ProxyPackage : Package {
  override fun createApplicationLifecycleListeners(context: Context): List<ApplicationLifecycleListener> {
    return listOf(ProxyLifecycleListener())
  }
}
