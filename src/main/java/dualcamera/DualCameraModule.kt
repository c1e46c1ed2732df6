/*
 * Exposes a dual-camera controller to JavaScript through an Expo module. The controller is created
 * lazily on the first call that needs it, and it sends its events back through sendEvent. The
 * start call first puts a full-size TextureView at the bottom of the activity's content view, and
 * that view's surface callbacks pass the preview surface to the controller. Calls that only make
 * sense for a running camera, such as stop and the lifecycle hooks, use the current controller
 * without creating one. Module destruction drops the controller, so a later call builds a new one.
 */
package dualcamera

import android.graphics.SurfaceTexture
import android.view.TextureView
import android.view.ViewGroup
import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * JS side of the dual camera: creates the controller with this module's events as its sink, hands
 * each call on to it, and shows its preview in a TextureView behind the activity's content.
 */
class DualCameraModule : Module() {
  /**
   * Null until the first controller() call and again after OnDestroy.
   */
  private var controller: DualCameraController? = null
  private var preview: TextureView? = null

  /**
   * Creates and caches the controller on first use; throws if the React context is not yet
   * available.
   */
  private fun controller(): DualCameraController =
    controller ?: DualCameraController(appContext.reactContext ?: throw IllegalArgumentException("No React context")) { name, body ->
      sendEvent(name, body)
    }.also { controller = it }

  /**
   * Every callback goes through controller?. so a surface event before the controller exists does
   * nothing.
   */
  private val previewListener = object : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
      controller?.attachPreview(surface, width, height)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
      controller?.resizePreview(width, height)
    }

    // Returning true lets the TextureView release the SurfaceTexture itself, and that only happens
    // when there is no controller; with a controller the release is left to it.
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
      // The controller releases the texture once its EGL surface is gone.
      controller?.detachPreview(surface) ?: return true
      return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
  }

  /**
   * Adds the preview only once per module, and does nothing when there is no current activity or
   * content root.
   */
  private fun showPreview() {
    if (preview != null) return
    val activity = appContext.currentActivity ?: return
    val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
    preview = TextureView(activity).also {
      it.surfaceTextureListener = previewListener
      // Index 0 puts the view behind all existing children, so the app's UI draws over the camera.
      root.addView(it, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
  }

  override fun definition() = ModuleDefinition {
    Name("DualCamera")
    Events("onError", "onReady", "onInterruption", "onPressure", "onRecordingStopped")

    Function("isSupported") { DualCameraController.isSupported(appContext.reactContext ?: return@Function false) }

    // Runs on the main queue because showPreview creates and adds a view.
    AsyncFunction("start") {
      showPreview()
      controller().start()
    }.runOnQueue(Queues.MAIN)

    // Never creates a controller; a null reason is sent as "stopped".
    AsyncFunction("stop") { reason: String? ->
      controller?.stopForReason(reason ?: "stopped")
    }.runOnQueue(Queues.MAIN)

    // The side name is upper-cased before the enum lookup, so "front" gives FRONT, and an unknown
    // name makes valueOf throw.
    Function("setPrimarySide") { side: String -> controller().setPrimarySide(DualCameraController.CameraSide.valueOf(side.uppercase())) }
    Function("setPipRect") { x: Float, y: Float, width: Float, height: Float -> controller().setPipRect(x, y, width, height) }
    Function("setPipMargin") { margin: Float -> controller().setPipMargin(margin) }
    Function("setMirrorFront") { enabled: Boolean -> controller().setMirrorFront(enabled) }
    Function("setTransitionDuration") { milliseconds: Double -> controller().setTransitionDuration(milliseconds) }

    AsyncFunction("takePhoto") { promise: Promise -> controller().takePhoto(promise) }
    AsyncFunction("startRecording") { width: Int, height: Int, fps: Int, rotation: Int, promise: Promise ->
      controller().startRecording(width, height, fps, rotation, promise)
    }
    AsyncFunction("setRecordingPaused") { paused: Boolean, promise: Promise -> controller().setRecordingPaused(paused, promise) }
    AsyncFunction("stopRecording") { promise: Promise -> controller().stopRecording(promise) }

    // Host lifecycle events reach only an existing controller.
    OnActivityEntersForeground { controller?.onHostResume() }
    OnActivityEntersBackground { controller?.onHostPause() }
    // Destroys the controller first, then forgets it so later calls start fresh.
    OnDestroy {
      controller?.destroy()
      controller = null
    }
  }
}
