/*
 * Composites the front and back cameras, bound together through CameraX, into one off-screen frame
 * on a dedicated GL thread, then copies that frame to an optional preview surface and, while
 * recording, to an encoder input surface. Camera binding, lifecycle and host pause or resume run
 * on the main thread. Nearly all rendering state (textures, EGL surfaces, inset layout, recorder)
 * is touched only by tasks posted to glHandler, so the setters post their change instead of
 * writing it directly. Each camera's SurfaceTexture callback updates that side's CameraStream and
 * triggers renderFrame, which draws a full layer and an inset layer with an animated swap between
 * them. Results leave through the emit callback and through promises, and destroy must come last
 * because it ends the lifecycle, the GL objects and the render thread.
 */
package dualcamera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.net.Uri
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.util.Size
import android.view.Surface
import androidx.annotation.RequiresApi
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ConcurrentCamera
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import expo.modules.kotlin.Promise
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.Executor
import kotlin.concurrent.thread

/**
 * emit takes an event name and a map payload, and it is called from the main thread, from the GL
 * thread and from start's calling thread.
 */
class DualCameraController(private val context: Context, private val emit: (name: String, body: Map<String, Any?>) -> Unit) {

    /**
     * opposite picks the side drawn as the inset in computeLayers.
     */
    enum class CameraSide {
        BACK,
        FRONT;

        val opposite: CameraSide
            get() = if (this == BACK) FRONT else BACK
    }

    /**
     * CameraX keeps cameras bound to this owner open only while its lifecycle is at least STARTED,
     * so updateActivity switches between RESUMED and CREATED to run or idle them without
     * unbinding.
     */
    private class LifecycleHolder : LifecycleOwner {
        private val registry = LifecycleRegistry(this)

        fun moveTo(state: Lifecycle.State) {
            val current = registry.currentState
            // DESTROYED is final: any later move is ignored, so an onHostResume after destroy
            // cannot reopen the cameras.
            if (current == Lifecycle.State.DESTROYED) return
            if (current == state) return
            // LifecycleRegistry does not allow a move from INITIALIZED straight to DESTROYED, so
            // it steps through CREATED first; this path is taken when destroy runs before the
            // CREATED move posted by init.
            if (current == Lifecycle.State.INITIALIZED && state == Lifecycle.State.DESTROYED) {
                registry.currentState = Lifecycle.State.CREATED
            }
            registry.currentState = state
        }

        override val lifecycle: Lifecycle
            get() = registry
    }

    /**
     * rect is normalized [x, y, width, height] with a top-left origin, and cornerRadius is the
     * margin value that computeLayers assigns, which renderFrame multiplies by the buffer width
     * before calling drawStream.
     */
    private class SideLayer(val side: CameraSide, val rect: FloatArray, val cornerRadius: Float)

    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Set while a provider request is in flight, so a second start does not ask again before the
     * first answer arrives.
     */
    private var binding = false
    /**
     * Set only after bindCameras succeeds; updateActivity will not resume the lifecycle until
     * then.
     */
    private var camerasBound = false
    /**
     * Set by start and cleared by stopForReason and destroy.
     */
    private var active = false
    /**
     * Shared by both cameras, so failures on both at once emit one start event, and the first
     * camera to reopen emits the end event.
     */
    private var interrupted = false

    /**
     * Typed as Any so the field names no API 29 class; registerThermal fills it and cancelThermal
     * casts it back.
     */
    private var thermalListener: Any? = null

    /**
     * Written by destroy on the caller's thread and read on the GL thread, for example in
     * attachCameraSurface and startRecording.
     */
    @Volatile
    private var destroyed = false
    private var glRenderer: EglCore? = null
    private var glFilter: TextureDrawer? = null
    private var frameBuffer: TextureFramebuffer? = null
    private var previewSurface: EGLSurface? = null
    private var previewWidth = 0
    private var previewHeight = 0
    private var recorder: VideoRecorder? = null
    private var recordingSurface: EGLSurface? = null
    /**
     * Holds the result of a recording that stopped by itself, so that one later stopRecording call
     * can still resolve with it.
     */
    private var lastRecordingResult: Map<String, Any?>? = null
    /**
     * True once the current frameBuffer has been drawn into; getFrameBuffer resets it, so
     * takePhoto never reads a freshly created, empty buffer.
     */
    private var frameRendered = false
    /**
     * Ensures onReady is emitted once per run; clearFrameFlags resets it, so it fires again after
     * a pause or stop.
     */
    private var readyNotified = false
    private var lastFrameNanos = 0L
    /**
     * Zero means no throttling; applyThermal raises it under thermal pressure.
     */
    private var minFrameIntervalNanos = 0L

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * This thread is where the EGL context is used; glExecutor routes CameraX callbacks here, so
     * surface requests, transform info and frame callbacks share one thread with renderFrame and
     * need no locks.
     */
    private val renderThread = HandlerThread("DualCameraGl").also { it.start() }
    private val glHandler = Handler(renderThread.looper)
    private val glExecutor = Executor { runnable -> glHandler.post(runnable) }

    private val lifecycleHolder = LifecycleHolder()
    /**
     * Tracks host visibility from onHostPause and onHostResume.
     */
    private var shown = true

    /**
     * One CameraStream per side, made once and kept; only its texture, SurfaceTexture and flags
     * are replaced on each surface request.
     */
    private val sideCameras: Map<CameraSide, CameraStream> = mapOf(
        CameraSide.BACK  to CameraStream(),
        CameraSide.FRONT to CameraStream(),
    )

    /**
     * Size of the composite frame buffer; startRecording sets it to the video size, and
     * getFrameBuffer rebuilds the buffer on the next frame.
     */
    private var outputWidth = 1080
    private var outputHeight = 1920
    private var primarySide = CameraSide.BACK
    /**
     * Normalized inset rectangle, origin top-left: by default 30% of the width and 30% of the
     * height, placed 5% in from the top-left corner.
     */
    private var pipRect = floatArrayOf(0.05f, 0.05f, 0.30f, 0.30f)
    /**
     * Fraction of the buffer width, kept within 0 to 0.5 by setPipMargin.
     */
    private var pipMargin = 0.060f
    private var mirrorFront = true

    /**
     * Swap animation length, 250 ms by default; zero makes swaps instant.
     */
    private var transitionNanos = 250_000_000L
    /**
     * Start time of the running swap, or -1 when none is running.
     */
    private var transitionStartNanos = -1L

    /**
     * The GL objects are created on the render thread that will use them, and the lifecycle move
     * is made on the main thread, which LifecycleRegistry requires by default.
     */
    init {
        glHandler.post { initGl() }
        mainHandler.post { lifecycleHolder.moveTo(Lifecycle.State.CREATED) }
    }

    /**
     * If this fails, glRenderer stays null, so every later GL task returns early, surface requests
     * are declined and startRecording rejects.
     */
    private fun initGl() {
        try {
            glRenderer = EglCore()
            glFilter = TextureDrawer()
        } catch (error: Throwable) {
            Log.e("DualCamera", "GL could not start", error)
            glRenderer = null
            emit("onError", mapOf("code" to "configuration", "message" to (error.message ?: "OpenGL could not start")))
        }
    }

    /**
     * The Boolean only says whether the task was queued; if the window surface cannot be made,
     * previewSurface stays null and renderFrame skips the preview. An earlier surface is destroyed
     * first, so attaching a new texture does not leave the old EGL surface behind.
     */
    fun attachPreview(surfaceTexture: SurfaceTexture, width: Int, height: Int): Boolean {
        return glHandler.post {
            val renderer = glRenderer ?: return@post
            previewSurface?.let { renderer.destroySurface(it) }
            previewSurface = try {
                renderer.createWindowSurface(surfaceTexture)
            } catch (error: Throwable) {
                Log.e("DualCamera", "No preview surface", error)
                null
            }
            previewWidth = width
            previewHeight = height
            renderer.makeCurrentDefault()
        }
    }

    /**
     * Only the viewport size changes, because the EGL surface already follows the SurfaceTexture.
     */
    fun resizePreview(width: Int, height: Int): Boolean = glHandler.post {
        previewWidth = width
        previewHeight = height
    }

    /**
     * The SurfaceTexture is released on the GL thread after its EGL surface is destroyed; if the
     * post fails because the thread has quit, it is released here instead.
     */
    fun detachPreview(surfaceTexture: SurfaceTexture) {
        val posted = glHandler.post {
            previewSurface?.let { surface ->
                glRenderer?.let { renderer ->
                    renderer.makeCurrentDefault()
                    renderer.destroySurface(surface)
                }
            }
            previewSurface = null
            surfaceTexture.release()
        }
        if (!posted) surfaceTexture.release()
    }

    /**
     * Width and height are clamped first, so the position has a valid range: x = 0.9 with width
     * 0.3 gives dx = 0.7, which keeps the inset inside the frame. Only the finished array crosses
     * to the GL thread.
     */
    fun setPipRect(x: Float, y: Float, width: Float, height: Float) {
        val w = width.coerceIn(0.05f, 1f)
        val h = height.coerceIn(0.05f, 1f)
        val dx = x.coerceIn(0f, 1f - w)
        val dy = y.coerceIn(0f, 1f - h)
        val rect = floatArrayOf(dx, dy, w, h)
        glHandler.post {
            pipRect = rect
        }
    }

    fun setPipMargin(margin: Float): Boolean = glHandler.post {
        pipMargin = margin.coerceIn(0f, 0.5f)
    }

    fun setMirrorFront(enabled: Boolean): Boolean = glHandler.post {
        mirrorFront = enabled
    }

    /**
     * Choosing the current side does nothing, so an animation in progress is not restarted; when
     * transitionStartNanos is -1, the next frame goes straight to the final layout.
     */
    fun setPrimarySide(side: CameraSide): Boolean = glHandler.post {
        if (primarySide == side) return@post
        primarySide = side
        // Only animate once both cameras have delivered a frame.
        transitionStartNanos = if (transitionNanos > 0L && sideCameras.values.all { it.frameAvailable }) {
            System.nanoTime()
        } else {
            -1L
        }
    }

    /**
     * Clamped to 0 to 2000 ms, then converted: 250.0 becomes 250_000_000 ns, and 0 turns the
     * animation off.
     */
    fun setTransitionDuration(milliseconds: Double): Boolean = glHandler.post {
        transitionNanos = (milliseconds.coerceIn(0.0, 2000.0) * 1_000_000).toLong()
    }

    /**
     * active and the weak instance are set before the checks, so getInstance returns this
     * controller even when start only reports an error. Each failed check emits onError and
     * returns without binding, and the thermal listener is registered once. On a first start
     * camerasBound is still false, so the lifecycle stays CREATED until the binding listener calls
     * updateActivity again.
     */
    fun start() {
        if (destroyed) return
        instanceRef = WeakReference(this)
        active = true
        if (!isSupported(context)) {
            emit("onError", mapOf("code" to "not-supported", "message" to "This phone cannot run the front and back cameras at once"))
            return
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            emit("onError", mapOf("code" to "permission", "message" to "The camera is not allowed"))
            return
        }
        if (thermalListener == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            thermalListener = registerThermal()
        }
        requestProvider()
        updateActivity()
    }

    /**
     * The listener runs on the main executor. binding is cleared before any other step, so a
     * failed attempt lets a later start try again.
     */
    private fun requestProvider() {
        if (camerasBound || binding) return
        binding = true
        val future = ProcessCameraProvider.getInstance(context)
        future.addListener({
            // Cleared first so that even a failed bind leaves the way open for a retry.
            binding = false
            if (destroyed) return@addListener
            runCatching {
                val provider = future.get()
                cameraProvider = provider
                bindCameras(provider)
                camerasBound = true
                updateActivity()
            }.onFailure { e ->
                Log.e("DualCamera", "The cameras could not be bound", e)
                val message = e.message ?: "The cameras could not be opened together"
                emit("onError", mapOf("code" to "configuration", "message" to message))
            }
        }, ContextCompat.getMainExecutor(context))
    }

    /**
     * Picks the first concurrent group that contains both a front and a back camera; error()
     * throws, and requestProvider's runCatching turns that into a configuration error. unbindAll
     * removes earlier bindings on this provider before the pair is bound to lifecycleHolder.
     */
    private fun bindCameras(provider: ProcessCameraProvider) {
        val combos = provider.availableConcurrentCameraInfos
        val combo = combos.firstOrNull { group ->
            group.any { it.lensFacing == CameraSelector.LENS_FACING_FRONT } &&
                group.any { it.lensFacing == CameraSelector.LENS_FACING_BACK }
        } ?: error("This phone has no front and back cameras that run together")

        val front = combo.first { it.lensFacing == CameraSelector.LENS_FACING_FRONT }
        val back = combo.first { it.lensFacing == CameraSelector.LENS_FACING_BACK }

        provider.unbindAll()

        // Each camera gets its own use case group with exactly one entry.
        val group = provider.bindToLifecycle(listOf(
            ConcurrentCamera.SingleCameraConfig(back.cameraSelector, UseCaseGroup.Builder().addUseCase(createPreviewUseCase(CameraSide.BACK)).build(), lifecycleHolder),
            ConcurrentCamera.SingleCameraConfig(front.cameraSelector, UseCaseGroup.Builder().addUseCase(createPreviewUseCase(CameraSide.FRONT)).build(), lifecycleHolder),
        ))

        // LiveData observers tied to lifecycleHolder receive states only while it is at least
        // STARTED, so camera errors are reported only while the cameras are meant to run.
        group.cameras.forEach { camera ->
            camera.cameraInfo.cameraState.observe(lifecycleHolder) { state ->
                val err = state.error
                // Every error state posts a recording stop, but the interruption event fires only
                // on the first error; repeated errors before a reopen emit nothing more.
                if (err != null) {
                    val reason = when (err.code) {
                        CameraState.ERROR_CAMERA_DISABLED -> "camera-disabled"
                        CameraState.ERROR_DO_NOT_DISTURB_MODE_ENABLED -> "do-not-disturb"
                        CameraState.ERROR_CAMERA_IN_USE,
                        CameraState.ERROR_MAX_CAMERAS_IN_USE -> "camera-in-use"
                        else -> "camera-error"
                    }
                    if (!interrupted) {
                        interrupted = true
                        emit("onInterruption", mapOf("reason" to reason, "ended" to false))
                    }
                    glHandler.post { stopForInterruption(reason) }
                } else if (state.type == CameraState.Type.OPEN && interrupted) {
                    interrupted = false
                    emit("onInterruption", mapOf("reason" to "", "ended" to true))
                }
            }
        }
    }

    /**
     * The cameras run only when started, visible and bound; any other combination drops to
     * CREATED, which closes them but keeps the binding.
     */
    private fun updateActivity() {
        if (destroyed) return
        lifecycleHolder.moveTo(if (active && shown && camerasBound) Lifecycle.State.RESUMED else Lifecycle.State.CREATED)
    }

    /**
     * Each preview asks for 1920x1080 at 16:9 and takes the closest smaller size, then a larger
     * one, when that size is not offered. Surface requests are answered on the GL thread.
     */
    private fun createPreviewUseCase(side: CameraSide): Preview {
        val selector = ResolutionSelector.Builder()
            .setAspectRatioStrategy(AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY)
            .setResolutionStrategy(ResolutionStrategy(Size(1920, 1080), ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER))
            .build()
        return Preview.Builder()
            .setResolutionSelector(selector)
            .build()
            .also { preview ->
                preview.setSurfaceProvider(glExecutor) { request -> attachCameraSurface(side, request) }
            }
    }

    /**
     * Every request gets a fresh texture and SurfaceTexture, and it is declined when GL never
     * started or the controller is destroyed. The identity checks in the callbacks below stop a
     * request that ends after a newer one from clearing the newer stream's state.
     */
    private fun attachCameraSurface(side: CameraSide, request: SurfaceRequest) {
        val renderer = glRenderer
        if (renderer == null || destroyed) {
            request.willNotProvideSurface()
            return
        }
        val effectSide = sideCameras.getValue(side)

        val textureName = TextureDrawer.createTexture()
        val surfaceTexture = SurfaceTexture(textureName)
        surfaceTexture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
        surfaceTexture.setOnFrameAvailableListener({ onFrameAvailable(side, it) }, glHandler)
        val surface = Surface(surfaceTexture)

        effectSide.textureName = textureName
        effectSide.surfaceTexture = surfaceTexture
        effectSide.resolution = request.resolution
        // The side stays undrawn until its new texture has received a frame.
        effectSide.frameAvailable = false

        request.setTransformationInfoListener(glExecutor) { info ->
            if (effectSide.surfaceTexture === surfaceTexture) {
                effectSide.bufferRotation = info.rotationDegrees
            }
        }

        // Runs once the camera is done with the surface, on the GL thread; the texture is deleted
        // only while the renderer still exists, because releaseResources clears it.
        request.provideSurface(surface, glExecutor) { result ->
            surface.release()
            surfaceTexture.setOnFrameAvailableListener(null)
            surfaceTexture.release()
            if (glRenderer != null) {
                GLES20.glDeleteTextures(1, intArrayOf(textureName), 0)
            }
            if (effectSide.surfaceTexture === surfaceTexture) {
                effectSide.surfaceTexture = null
                effectSide.frameAvailable = false
            }
        }
    }

    /**
     * Frames from a replaced SurfaceTexture or after GL teardown are ignored.
     */
    private fun onFrameAvailable(side: CameraSide, surfaceTexture: SurfaceTexture) {
        val effectSide = sideCameras.getValue(side)
        if (effectSide.surfaceTexture !== surfaceTexture || glRenderer == null) return
        try {
            surfaceTexture.updateTexImage()
        } catch (e: RuntimeException) {
            // updateTexImage throws once the texture can no longer be updated; that frame is
            // simply dropped.
            return
        }
        surfaceTexture.getTransformMatrix(effectSide.transformMatrix)
        effectSide.frameAvailable = true
        // The primary camera sets the pace: an inset frame triggers a render only while the
        // primary side has no frame yet, so each pair of camera frames is drawn once, not twice.
        if (side == primarySide || !sideCameras.getValue(primarySide).frameAvailable) {
            renderFrame()
        }
    }

    /**
     * Runs on the main thread. The nested GL task stops any recording with reason "background" and
     * clears the frame flags, so onReady fires again after resume.
     */
    fun onHostPause(): Boolean = mainHandler.post {
        if (destroyed) return@post
        shown = false
        glHandler.post { stopRecordingAndClear("background") }
        updateActivity()
    }

    fun onHostResume(): Boolean = mainHandler.post {
        if (destroyed) return@post
        shown = true
        updateActivity()
    }

    /**
     * Clears active, so the cameras stay idle until start is called again; the caller's reason is
     * passed through to onRecordingStopped.
     */
    fun stopForReason(reason: String) {
        if (destroyed) return
        active = false
        glHandler.post { stopRecordingAndClear(reason) }
        updateActivity()
    }

    /**
     * Order matters: the thermal listener is removed, the lifecycle goes to DESTROYED so CameraX
     * releases its use cases, and recording stops with "inactive". releaseResources runs 400 ms
     * later, so GL-thread callbacks that arrive within that window still find the renderer.
     */
    fun destroy() {
        if (destroyed) return
        destroyed = true
        if (instanceRef?.get() === this) instanceRef = null
        active = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            thermalListener?.let { cancelThermal(it) }
        }
        thermalListener = null
        lifecycleHolder.moveTo(Lifecycle.State.DESTROYED)
        glHandler.post { stopRecordingWithReason("inactive") }
        glHandler.postDelayed({ releaseResources() }, 400)
    }

    /**
     * A recorder that is still present is finished with a no-op callback. quitSafely runs messages
     * already due and then ends the thread; later posts return false, which detachPreview handles.
     */
    private fun releaseResources() {
        takeRecorder()?.finish { }
        sideCameras.values.forEach { stream ->
            stream.surfaceTexture?.let { texture ->
                texture.setOnFrameAvailableListener(null)
                texture.release()
            }
            stream.surfaceTexture = null
            stream.frameAvailable = false
        }
        previewSurface?.let { surface -> glRenderer?.destroySurface(surface) }
        previewSurface = null
        frameBuffer?.delete()
        frameBuffer = null
        glFilter?.release()
        glFilter = null
        glRenderer?.release()
        glRenderer = null
        renderThread.quitSafely()
    }

    /**
     * Pixels are read on the GL thread, where the buffer lives, and the JPEG is encoded on a
     * separate thread so rendering is not held up. preScale(1, -1) flips the rows, because GL
     * framebuffer rows run from bottom to top; the file is written at quality 92 into the cache
     * folder.
     */
    fun takePhoto(promise: Promise): Boolean = glHandler.post {
        val buffer = frameBuffer
        if (buffer == null || !frameRendered || glRenderer == null) {
            promise.reject("ERR_NO_FRAME", "The cameras have not given a picture yet", null)
            return@post
        }
        val pixels = buffer.readPixels()
        val width = buffer.width
        val height = buffer.height
        thread(name = "DualCameraPhoto") {
            try {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.copyPixelsFromBuffer(pixels)
                val matrix = Matrix().apply { preScale(1f, -1f) }
                val flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
                bitmap.recycle()
                val file = createOutputFile(context, "jpg")
                file.outputStream().use { stream -> flipped.compress(Bitmap.CompressFormat.JPEG, 92, stream) }
                flipped.recycle()
                promise.resolve(mapOf("uri" to Uri.fromFile(file).toString(), "width" to width, "height" to height))
            } catch (error: Throwable) {
                promise.reject("ERR_PHOTO", "The photo could not be written: ${error.message}", error)
            }
        }
    }

    /**
     * Needs a live renderer and at least one camera frame, and only one recording at a time. Sizes
     * go through evenSize, and the output size changes to the video size, so composite frames are
     * rendered at the video resolution. recorder is assigned only after start succeeds, and
     * rotation is reported mod 360, so -90 becomes 270.
     */
    fun startRecording(width: Int, height: Int, fps: Int, rotation: Int, promise: Promise): Boolean {
        return glHandler.post {
            fun reject(code: String, message: String, error: Throwable?) =
                promise.reject(code, message, error)

            val renderer = glRenderer
            val running = renderer != null && !destroyed && sideCameras.values.any { it.frameAvailable }
            if (!running) {
                reject("ERR_NOT_RUNNING", "The dual camera is not running", null)
                return@post
            }
            if (recorder != null) {
                reject("ERR_BUSY", "Already recording", null)
                return@post
            }
            val videoWidth = evenSize(width, 1080)
            val videoHeight = evenSize(height, 1920)
            val micGranted = ContextCompat.checkSelfPermission(
                context, Manifest.permission.RECORD_AUDIO,
            ) == PackageManager.PERMISSION_GRANTED
            var started: VideoRecorder? = null
            var surface: EGLSurface? = null
            runCatching {
                // The recorder always runs at 30 fps.
                started = VideoRecorder(
                    context,
                    createOutputFile(context, "mp4"),
                    videoWidth,
                    videoHeight,
                    30,
                    rotation,
                    micGranted,
                ) { postRecordingStopped("call") }
                // The encoder's input surface gets its own EGL surface, which renderFrame draws
                // into after the preview.
                surface = renderer!!.createWindowSurface(started!!.inputSurface)
                renderer.makeCurrentDefault()
                started!!.start()
                // The output takes the recording's size only once the recorder runs.
                outputWidth = videoWidth
                outputHeight = videoHeight
                recordingSurface = surface
                recorder = started
                lastRecordingResult = null
                promise.resolve(mapOf(
                    "width" to videoWidth,
                    "height" to videoHeight,
                    "fps" to started!!.fps,
                    "hasAudio" to started!!.hasAudio,
                    "rotation" to rotation.mod(360),
                ))
            }.onFailure { error ->
                Log.e("DualCamera", "The recording could not start", error)
                surface?.let { renderer?.destroySurface(it) }
                started?.release()
                reject("ERR_RECORDING", "The recording could not start: ${error.message}", error)
            }
        }
    }

    /**
     * renderFrame checks clock.isPaused and sends no frames while it is set, and presentation
     * times come from clock.timeFor.
     */
    fun setRecordingPaused(paused: Boolean, promise: Promise): Boolean = glHandler.post {
        val rec = recorder
        if (rec == null) {
            promise.reject("ERR_NOT_RECORDING", "Nothing is being recorded", null)
            return@post
        }
        val clock = rec.clock
        if (paused) {
            clock.pause()
        } else {
            clock.resume()
        }
        promise.resolve(null)
    }

    fun stopRecording(promise: Promise): Boolean {
        return glHandler.post { finishRecording(promise) }
    }

    /**
     * takeRecorder detaches the recorder first, so renderFrame stops feeding it. With no recorder,
     * a result left by a recording that stopped by itself is handed out once; otherwise the call
     * rejects. The finish callback resolves the promise on whatever thread finish calls it from.
     */
    private fun finishRecording(promise: Promise) {
        val active = takeRecorder()
        if (active == null) {
            val last = lastRecordingResult
            if (last != null) {
                lastRecordingResult = null
                promise.resolve(last)
            } else {
                promise.reject("ERR_NOT_RECORDING", "Nothing is being recorded", null)
            }
            return
        }
        active.finish { result ->
            result.onSuccess { promise.resolve(it) }
                .onFailure { error ->
                    val code = (error as? RecordingException)?.code ?: "ERR_RECORDING"
                    promise.reject(code, error.message ?: "The recording failed", error)
                }
        }
    }

    /**
     * The result is carried back to the GL thread before lastRecordingResult is written, so that
     * field is only touched there, and the event adds a reason key to the result map.
     */
    private fun stopRecordingWithReason(reason: String) {
        val active = takeRecorder() ?: return
        active.finish { result ->
            glHandler.post {
                result.onSuccess { value ->
                    lastRecordingResult = value
                    emit("onRecordingStopped", value + ("reason" to reason))
                }.onFailure { error ->
                    emit("onError", mapOf("code" to "recording", "message" to (error.message ?: "The recording failed")))
                }
            }
        }
    }

    /**
     * Runs on the GL thread. Returns null when nothing is recording, so repeated stops are
     * harmless. Input is stopped before the EGL surface that wraps the encoder's input is
     * destroyed.
     */
    private fun takeRecorder(): VideoRecorder? {
        val active = recorder ?: return null
        recorder = null
        active.stopInput()
        recordingSurface?.let { surface ->
            glRenderer?.let { renderer ->
                renderer.makeCurrentDefault()
                renderer.destroySurface(surface)
            }
        }
        recordingSurface = null
        return active
    }

    /**
     * Every reason except "camera-error" is reported as "interrupted".
     */
    private fun stopForInterruption(reason: String) {
        stopRecordingWithReason(if (reason == "camera-error") "camera-error" else "interrupted")
    }

    private fun stopRecordingAndClear(reason: String) {
        stopRecordingWithReason(reason)
        clearFrameFlags()
    }

    private fun postRecordingStopped(reason: String) {
        glHandler.post { stopRecordingWithReason(reason) }
    }

    /**
     * Leaves both sides undrawn until fresh frames arrive, which also makes startRecording reject
     * until then.
     */
    private fun clearFrameFlags() {
        sideCameras.values.forEach { it.frameAvailable = false }
        readyNotified = false
    }

    /**
     * Reuses the buffer while its size matches; otherwise it replaces it. After a 720x1280
     * recording starts, the next frame drops the 1080x1920 buffer and frameRendered falls to false
     * until that frame is drawn.
     */
    private fun getFrameBuffer(): TextureFramebuffer {
        val current = frameBuffer
        if (current != null && current.width == outputWidth && current.height == outputHeight) return current
        frameBuffer?.delete()
        val created = TextureFramebuffer(outputWidth, outputHeight)
        frameBuffer = created
        frameRendered = false
        return created
    }

    /**
     * Draws both layers into the off-screen buffer, then copies it to the preview and the
     * recorder. With minFrameIntervalNanos at 48_000_000, a frame arriving 40 ms after the last
     * one is skipped.
     */
    private fun renderFrame() {
        val renderer = glRenderer ?: return
        val drawer = glFilter ?: return
        val now = System.nanoTime()
        if (minFrameIntervalNanos > 0 && now - lastFrameNanos < minFrameIntervalNanos) return
        lastFrameNanos = now
        val buffer = try {
            getFrameBuffer()
        } catch (error: Throwable) {
            Log.e("DualCamera", "No frame buffer", error)
            return
        }
        val bufferWidth = buffer.width
        val bufferHeight = buffer.height

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buffer.framebufferId)
        GLES20.glViewport(0, 0, bufferWidth, bufferHeight)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Colors blend by source alpha, while destination alpha is kept (ZERO, ONE), so the buffer
        // stays at the opaque alpha set by the clear.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ZERO, GLES20.GL_ONE)

        // Layers are drawn in list order, so the second one lies on top; sides without a frame or
        // with a zero-width resolution are skipped.
        computeLayers(now).forEach { layer ->
            val texture = sideCameras.getValue(layer.side)
            if (!texture.frameAvailable || texture.resolution.width == 0) return@forEach
            val rect = layer.rect
            val dx = rect[0] * bufferWidth
            // Converts the top-left rect to GL's bottom-left origin: y 0.05 and height 0.30 on a
            // 1920-high buffer give dy = 0.65 × 1920 = 1248, near the top.
            val dy = (1f - rect[1] - rect[3]) * bufferHeight
            val dw = rect[2] * bufferWidth
            val dh = rect[3] * bufferHeight
            drawer.drawStream(
                texture, dx, dy, dw, dh,
                layer.cornerRadius * bufferWidth,
                (layer.side == CameraSide.FRONT && mirrorFront), bufferWidth, bufferHeight,
            )
        }

        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        frameRendered = true

        previewSurface?.let { surface ->
            if (previewWidth > 0 && previewHeight > 0 && renderer.makeCurrent(surface)) {
                GLES20.glViewport(0, 0, previewWidth, previewHeight)

                // Cover fill. Scale by whichever side is larger in the frame buffer than in this surface, so only one axis needs to be trimmed.
                val bufferAspect = bufferWidth.toFloat() / bufferHeight
                val surfaceAspect = previewWidth.toFloat() / previewHeight
                // A 1080x1920 buffer (aspect 0.5625) on a 1080x1080 preview (aspect 1.0) gives su
                // = 1 and sv = 0.5625, so only the vertical axis is scaled.
                val su = if (bufferAspect > surfaceAspect) surfaceAspect / bufferAspect else 1f
                val sv = if (bufferAspect > surfaceAspect) 1f else bufferAspect / surfaceAspect
                drawer.drawPlain(buffer.textureId, su, sv, false)
                renderer.swapBuffers(surface)
            }
        }

        val rec = recorder
        val recSurface = recordingSurface
        // Frames go to the encoder only while recording is not paused, stamped with the clock's
        // time for this frame; isSwapped is passed on to drawPlain.
        if (rec != null && recSurface != null && !rec.clock.isPaused && renderer.makeCurrent(recSurface)) {
            GLES20.glViewport(0, 0, rec.videoWidth, rec.videoHeight)
            drawer.drawPlain(buffer.textureId, 1f, 1f, rec.isSwapped)
            renderer.setPresentationTime(recSurface, rec.clock.timeFor(now))
            renderer.swapBuffers(recSurface)
        }

        // Called after both outputs, so later GL work on this thread does not target the preview
        // or recording surface.
        renderer.makeCurrentDefault()

        // onReady fires once both sides have delivered a frame, and it always reports 30 fps.
        if (!readyNotified && sideCameras.values.all { it.frameAvailable }) {
            readyNotified = true
            emit("onReady", mapOf("fps" to 30))
        }
    }

    /**
     * With a 250 ms swap, 125 ms in, t = 0.5 and easeInOut gives 0.5, so the new primary sits
     * halfway between pipRect and full with half the margin. Once t reaches 1,
     * transitionStartNanos is cleared and later calls return the final layout at once.
     */
    private fun computeLayers(now: Long): List<SideLayer> {
        val full = floatArrayOf(0f, 0f, 1f, 1f)
        var progress = 1f
        val start = transitionStartNanos
        if (start >= 0L && transitionNanos > 0L) {
            val t = ((now - start).toFloat() / transitionNanos).coerceAtLeast(0f)
            if (t >= 1f) {
                progress = 1f
                transitionStartNanos = -1L
            } else {
                progress = easeInOut(t)
            }
        }
        if (progress >= 1f) {
            return listOf(
                SideLayer(primarySide, full, 0f),
                SideLayer(primarySide.opposite, pipRect, pipMargin),
            )
        }
        // Throughout the swap the new primary is drawn first and the old one on top, as it shrinks
        // from full size into the inset.
        return listOf(
            SideLayer(primarySide, lerp(pipRect, full, progress), pipMargin * (1f - progress)),
            SideLayer(primarySide.opposite, lerp(full, pipRect, progress), pipMargin * progress),
        )
    }

    /**
     * Returns null when there is no PowerManager; status changes arrive on the main executor.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun registerThermal(): Any? {
        val pm = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return null
        val listener = PowerManager.OnThermalStatusChangedListener { status -> applyThermal(status) }
        pm.addThermalStatusListener(ContextCompat.getMainExecutor(context), listener)
        return listener
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun cancelThermal(listener: Any) {
        val pm = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
        (listener as? PowerManager.OnThermalStatusChangedListener)?.let { pm.removeThermalStatusListener(it) }
    }

    /**
     * Status maps to a level name and an fps cap. At 15 fps the interval is 1_000_000_000 / 15 −
     * 2_000_000 = 64_666_666 ns, and the 2 ms slack lets frames on a 15 fps cadence pass despite
     * small timing jitter. At shutdown level any recording is stopped with reason "pressure".
     */
    private fun applyThermal(status: Int) {
        val (level, fps) = when {
            status >= PowerManager.THERMAL_STATUS_EMERGENCY -> "shutdown" to 15
            status >= PowerManager.THERMAL_STATUS_CRITICAL -> "critical" to 15
            status >= PowerManager.THERMAL_STATUS_SEVERE -> "serious" to 20
            status >= PowerManager.THERMAL_STATUS_LIGHT -> "fair" to 30
            else -> "nominal" to 30
        }
        glHandler.post {
            minFrameIntervalNanos = if (fps >= 30) 0L else 1_000_000_000L / fps - 2_000_000L
            if (level == "shutdown") {
                stopRecordingWithReason("pressure")
            }
        }
        emit("onPressure", mapOf("level" to level, "fps" to fps))
    }

    companion object {
        @Volatile
        private var instanceRef: WeakReference<DualCameraController>? = null

        fun getInstance(): DualCameraController? = instanceRef?.get()

        /**
         * Needs the concurrent-camera feature and at least one concurrent group that contains both
         * facings; any exception from CameraManager counts as unsupported.
         */
        @RequiresApi(Build.VERSION_CODES.R)
        private fun hasConcurrentCameras(context: Context): Boolean {
            if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_CONCURRENT)) return false
            val manager = context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager ?: return false
            return runCatching {
                manager.concurrentCameraIds.any { combo ->
                    val facings = combo.mapNotNull { id ->
                        manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)
                    }
                    CameraMetadata.LENS_FACING_FRONT in facings && CameraMetadata.LENS_FACING_BACK in facings
                }
            }.getOrDefault(false)
        }

        fun isSupported(context: Context): Boolean {
            // Concurrent camera groups are only queried from API 30 on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false
            return hasConcurrentCameras(context)
        }

        /**
         * Quadratic ease-in-out: 0.25 gives 0.125, 0.5 gives 0.5 and 0.75 gives 0.875.
         */
        private fun easeInOut(t: Float): Float =
            if (t < 0.5f) 2f * t * t else 1f - (((-2f * t + 2f) * (-2f * t + 2f))) / 2f

        /**
         * Blends the two rects component by component into a new array, so pipRect is never
         * modified.
         */
        private fun lerp(a: FloatArray, b: FloatArray, t: Float): FloatArray =
            FloatArray(4) { a[it] + (b[it] - a[it]) * t }

        /**
         * Zero or negative values take the fallback; others are clamped to 64 to 3840, and the low
         * bit is cleared so 1081 becomes 1080 and 3841 becomes 3840, keeping dimensions even as
         * video encoders commonly require.
         */
        private fun evenSize(value: Int, fallback: Int): Int {
            val size = if (value > 0) value.coerceIn(64, 3840) else fallback
            return size and 1.inv()
        }

        /**
         * Each photo and video gets a random UUID name in a shared cache subfolder, so outputs
         * never overwrite each other.
         */
        private fun createOutputFile(context: Context, extension: String): File {
            val dir = File(context.cacheDir, "dual-camera")
            dir.mkdirs()
            return File(dir, "${UUID.randomUUID()}.$extension")
        }
    }
}
