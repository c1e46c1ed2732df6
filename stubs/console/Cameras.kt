// The console's cameras and thermal state: Robolectric's CameraManager, which does not answer
// which cameras run together, here says that all the device's cameras do.
package console

import android.hardware.camera2.CameraManager
import android.os.PowerManager
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowPowerManager

@Implements(CameraManager::class)
class ShadowConcurrentCameraManager : ShadowCameraManager() {
  @Implementation
  protected fun getConcurrentCameraIds(): Set<Set<String>> = setOf(cameraIdList.toSet())
}

/** Robolectric's PowerManager takes thermal listeners without an executor only; this one takes both. */
@Implements(PowerManager::class)
class ShadowThermalPowerManager : ShadowPowerManager() {
  @Implementation
  protected fun addThermalStatusListener(executor: Executor, listener: PowerManager.OnThermalStatusChangedListener) =
    addThermalStatusListener(listener)
}
