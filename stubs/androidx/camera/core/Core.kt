// Stand-in for CameraX's camera-core, which no registry here serves: the members the app calls.
// The cameras are the device's (see androidx.camera.lifecycle.ProcessCameraProvider); a bound
// Preview asks its surface provider for a surface at the size its resolution strategy names, and
// the camera then delivers a frame to that surface every 33 ms while its lifecycle is started.
package androidx.camera.core

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSurface
import org.robolectric.util.ReflectionHelpers

class CameraSelector internal constructor(val lensFacing: Int) {
  companion object {
    const val LENS_FACING_FRONT = 0
    const val LENS_FACING_BACK = 1
  }
}

class CameraState private constructor(val type: Type, val error: StateError?) {
  enum class Type { PENDING_OPEN, OPENING, OPEN, CLOSING, CLOSED }

  class StateError(val code: Int)

  companion object {
    const val ERROR_MAX_CAMERAS_IN_USE = 1
    const val ERROR_CAMERA_IN_USE = 2
    const val ERROR_CAMERA_DISABLED = 5
    const val ERROR_DO_NOT_DISTURB_MODE_ENABLED = 7

    @JvmStatic
    fun create(type: Type, error: StateError? = null) = CameraState(type, error)
  }
}

class CameraInfo internal constructor(val lensFacing: Int, internal val id: String, internal val sensorOrientation: Int) {
  val cameraSelector = CameraSelector(lensFacing)
  internal val state = MutableLiveData(CameraState.create(CameraState.Type.CLOSED))
  val cameraState: LiveData<CameraState> get() = state
}

interface Camera {
  val cameraInfo: CameraInfo
}

abstract class UseCase

class UseCaseGroup private constructor(val useCases: List<UseCase>) {
  class Builder {
    private val useCases = mutableListOf<UseCase>()
    fun addUseCase(useCase: UseCase) = apply { useCases += useCase }
    fun build() = UseCaseGroup(useCases.toList())
  }
}

class ConcurrentCamera(val cameras: List<Camera>) {
  class SingleCameraConfig(val cameraSelector: CameraSelector, val useCaseGroup: UseCaseGroup, val lifecycleOwner: LifecycleOwner)
}

class Preview private constructor(internal val resolutionSelector: ResolutionSelector?) : UseCase() {
  fun interface SurfaceProvider {
    fun onSurfaceRequested(request: SurfaceRequest)
  }

  internal var surfaceProvider: Pair<Executor, SurfaceProvider>? = null
  internal var request: SurfaceRequest? = null

  fun setSurfaceProvider(executor: Executor, provider: SurfaceProvider) {
    surfaceProvider = executor to provider
  }

  class Builder {
    private var resolutionSelector: ResolutionSelector? = null
    fun setResolutionSelector(selector: ResolutionSelector) = apply { resolutionSelector = selector }
    fun build() = Preview(resolutionSelector)
  }
}

class SurfaceRequest internal constructor(val resolution: Size, private val rotationDegrees: Int) {
  class TransformationInfo internal constructor(val rotationDegrees: Int)

  fun interface TransformationInfoListener {
    fun onTransformationInfoUpdate(transformationInfo: TransformationInfo)
  }

  class Result internal constructor(val resultCode: Int, val surface: Surface) {
    companion object {
      const val RESULT_SURFACE_USED_SUCCESSFULLY = 0
    }
  }

  @Volatile internal var surface: Surface? = null
  private var resultListener: Pair<Executor, Consumer<Result>>? = null

  /**
   * Here this only reports whether a surface is still missing; CameraX's willNotProvideSurface
   * also completes the request, and it gives false once a surface was provided or the method was
   * already called.
   */
  fun willNotProvideSurface(): Boolean = surface == null

  fun setTransformationInfoListener(executor: Executor, listener: TransformationInfoListener) {
    // The listener gets one update, with the rotation given at construction; CameraX calls it
    // again whenever the transformation changes.
    executor.execute { listener.onTransformationInfoUpdate(TransformationInfo(rotationDegrees)) }
  }

  fun provideSurface(surface: Surface, executor: Executor, resultListener: Consumer<Result>) {
    // A second surface silently replaces the first here; CameraX instead answers the later call's
    // listener with RESULT_SURFACE_ALREADY_PROVIDED.
    this.surface = surface
    this.resultListener = executor to resultListener
  }

  /** The camera is done with the surface. */
  internal fun finish() {
    val used = surface ?: return
    surface = null
    resultListener?.let { (executor, listener) -> executor.execute { listener.accept(Result(Result.RESULT_SURFACE_USED_SUCCESSFULLY, used)) } }
  }

  /**
   * A frame reaches the surface: as the platform's native side does, the SurfaceTexture behind it
   * (under Robolectric, the one its Surface was made from) is told that a frame is available.
   */
  internal fun deliverFrame() {
    val texture = surface?.let { Shadow.extract<ShadowSurface>(it).surfaceTexture } ?: return
    ReflectionHelpers.callStaticMethod<Unit>(SurfaceTexture::class.java, "postEventFromNative",
      ReflectionHelpers.ClassParameter.from(WeakReference::class.java, WeakReference(texture)))
  }
}

/** A camera bound to a lifecycle: open while it is started, delivering frames to its previews. */
internal class BoundCamera(override val cameraInfo: CameraInfo, private val previews: List<Preview>) : Camera {
  private val main = Handler(Looper.getMainLooper())
  private val frame = object : Runnable {
    override fun run() {
      previews.forEach { it.request?.deliverFrame() }
      main.postDelayed(this, 33)
    }
  }

  fun open() {
    if (cameraInfo.state.value?.type == CameraState.Type.OPEN) return
    for (preview in previews) {
      val (executor, provider) = preview.surfaceProvider ?: continue
      val size = preview.resolutionSelector?.resolutionStrategy?.boundSize ?: Size(1920, 1080)
      val request = SurfaceRequest(size, cameraInfo.sensorOrientation).also { preview.request = it }
      executor.execute { provider.onSurfaceRequested(request) }
    }
    cameraInfo.state.value = CameraState.create(CameraState.Type.OPEN)
    main.postDelayed(frame, 33)
  }

  fun close() {
    main.removeCallbacks(frame)
    previews.forEach { preview -> preview.request?.finish(); preview.request = null }
    cameraInfo.state.value = CameraState.create(CameraState.Type.CLOSED)
  }
}
