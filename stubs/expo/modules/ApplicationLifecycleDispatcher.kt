// Stand-in for expo-modules-core's ApplicationLifecycleDispatcher: MainApplication hands the app
// to it, and it runs the application lifecycle listeners of every package in the package list.
package expo.modules

import android.app.Application
import expo.modules.core.interfaces.Package

object ApplicationLifecycleDispatcher {
  @JvmStatic
  fun onApplicationCreate(application: Application) {
    @Suppress("UNCHECKED_CAST")
    val packages = Class.forName("expo.modules.ExpoModulesPackageList")
      .getMethod("getPackageList").invoke(null) as List<Package>
    packages.flatMap { it.createApplicationLifecycleListeners(application) }.forEach { it.onCreate(application) }
  }
}
