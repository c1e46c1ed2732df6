// Stand-in for CameraX's camera-lifecycle (not served): the members the app calls. The cameras are
// the device's, read from CameraManager (ids, facing, sensor orientation, concurrent groups); a
// camera bound to a lifecycle opens while that lifecycle is at least STARTED, closes below it and
// is unbound when it is destroyed.
package androidx.camera.lifecycle

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.camera.core.BoundCamera
import androidx.camera.core.CameraInfo
import androidx.camera.core.ConcurrentCamera
import androidx.camera.core.Preview
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor(context: Context) {
  private val manager = context.getSystemService(CameraManager::class.java)!!
  private val infos = manager.cameraIdList.associateWith { id ->
    val characteristics = manager.getCameraCharacteristics(id)
    CameraInfo(characteristics.get(CameraCharacteristics.LENS_FACING)!!, id, characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0)
  }
  private val unbinders = mutableListOf<() -> Unit>()

  val availableConcurrentCameraInfos: List<List<CameraInfo>>
    get() = manager.concurrentCameraIds.map { group -> group.mapNotNull { infos[it] } }

  fun unbindAll() {
    unbinders.toList().forEach { it() }
    unbinders.clear()
  }

  fun bindToLifecycle(configs: List<ConcurrentCamera.SingleCameraConfig>): ConcurrentCamera {
    val cameras = configs.map { config ->
      val info = infos.values.first { it.lensFacing == config.cameraSelector.lensFacing }
      val camera = BoundCamera(info, config.useCaseGroup.useCases.filterIsInstance<Preview>())
      val lifecycle = config.lifecycleOwner.lifecycle
      val observer = LifecycleEventObserver { _, _ ->
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) camera.open() else camera.close()
      }
      lifecycle.addObserver(observer)
      unbinders += { lifecycle.removeObserver(observer); camera.close() }
      camera
    }
    return ConcurrentCamera(cameras)
  }

  companion object {
    @JvmStatic
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
      Futures.immediateFuture(ProcessCameraProvider(context.applicationContext))
  }
}
