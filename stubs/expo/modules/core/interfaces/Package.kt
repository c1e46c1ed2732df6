// Stand-in for expo-modules-core (expo.modules.core.interfaces): what an Expo package adds to
// the app; ApplicationLifecycleDispatcher runs its application lifecycle listeners.
package expo.modules.core.interfaces

import android.app.Application
import android.content.Context

interface ApplicationLifecycleListener {
  fun onCreate(application: Application) {}
}

interface Package {
  fun createApplicationLifecycleListeners(context: Context): List<ApplicationLifecycleListener> = emptyList()
}
