package dualcamera

import android.graphics.SurfaceTexture
import android.util.Size

/** What TextureDrawer needs of a camera frame; the oriented size is the frame as shown. */
interface FrameState {
    val textureName: Int
    val transformMatrix: FloatArray
    /** Degrees clockwise. */
    val rotation: Int
    val orientedWidth: Int
    val orientedHeight: Int
}

/** One camera side: its texture, SurfaceTexture, buffer size and rotation, and the latest frame's state. */
class CameraStream : FrameState {
    override var textureName = 0
    var surfaceTexture: SurfaceTexture? = null
    var resolution = Size(0, 0)
    var frameAvailable = false
    /** Set from the camera's transformation info; the drawer reads it as [rotation]. */
    var bufferRotation = 0
    override val transformMatrix = FloatArray(16)

    override val rotation: Int get() = bufferRotation
    override val orientedWidth: Int get() = if (bufferRotation % 180 == 0) resolution.width else resolution.height
    override val orientedHeight: Int get() = if (bufferRotation % 180 == 0) resolution.height else resolution.width
}
