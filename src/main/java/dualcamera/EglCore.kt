/*
 * Sets up EGL for GLES2 rendering whose output can also feed a video encoder. The constructor
 * initializes the default display, picks one RGBA8888 config with the recordable flag, and creates
 * a context and a 1x1 pbuffer, then makes that pair current. Callers then create window surfaces
 * for a preview or an encoder input. They switch between those surfaces with makeCurrent, present
 * frames with swapBuffers, and can stamp encoder frames with setPresentationTime. The caller
 * destroys window surfaces; release tears down only the default surface, the context and the
 * display.
 */
package dualcamera

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface

/**
 * An EGL display and a GLES2 context whose config can feed a video encoder. The constructor makes
 * the context current on a 1x1 pbuffer, so GL objects can be created right after it; window
 * surfaces take a SurfaceTexture or a Surface.
 */
class EglCore {
    private val display: EGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    private val config: EGLConfig
    private val context: EGLContext
    private val defaultSurface: EGLSurface

    init {
        if (display == EGL14.EGL_NO_DISPLAY) throw RuntimeException("No EGL display")
        val version = IntArray(2)
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) throw RuntimeException("EGL could not start")
        // Eight bits per channel, ES2-renderable, and recordable so that a Surface from a video
        // encoder can accept it as a window surface.
        val attributes = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE,
        )
        // Only the first matching config is requested, and its choice is left to EGL.
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw RuntimeException("No recordable RGBA8888 EGL config")
        }
        config = configs[0]!!
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        if (context == EGL14.EGL_NO_CONTEXT) throw RuntimeException("No EGL context")
        // A 1x1 pbuffer lets the context be current when no window surface exists yet.
        defaultSurface = EGL14.eglCreatePbufferSurface(display, config, intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0)
        makeCurrentDefault()
    }

    /** [surface] is a SurfaceTexture or a Surface. */
    fun createWindowSurface(surface: Any): EGLSurface {
        val created = EGL14.eglCreateWindowSurface(display, config, surface, intArrayOf(EGL14.EGL_NONE), 0)
        // Throws with the EGL error code instead of returning an unusable surface.
        if (created == null || created == EGL14.EGL_NO_SURFACE) throw RuntimeException("No window surface: EGL error ${EGL14.eglGetError()}")
        return created
    }

    fun destroySurface(surface: EGLSurface) {
        EGL14.eglDestroySurface(display, surface)
    }

    /**
     * Returns false when EGL cannot bind the surface, for example after it has been destroyed.
     */
    fun makeCurrent(surface: EGLSurface): Boolean = EGL14.eglMakeCurrent(display, surface, surface, context)

    fun makeCurrentDefault() {
        EGL14.eglMakeCurrent(display, defaultSurface, defaultSurface, context)
    }

    fun swapBuffers(surface: EGLSurface): Boolean = EGL14.eglSwapBuffers(display, surface)

    /**
     * The timestamp, in nanoseconds, that the consumer of the surface, such as an encoder, takes
     * for the next swapped frame.
     */
    fun setPresentationTime(surface: EGLSurface, nanos: Long) {
        EGLExt.eglPresentationTimeANDROID(display, surface, nanos)
    }

    /**
     * Unbinds the context before destroying it and the pbuffer; afterwards this object must not be
     * used again.
     */
    fun release() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(display, defaultSurface)
        EGL14.eglDestroyContext(display, context)
        EGL14.eglReleaseThread()
        EGL14.eglTerminate(display)
    }

    private companion object {
        /**
         * The EGL_RECORDABLE_ANDROID attribute, which EGL14 has no constant for.
         */
        const val EGL_RECORDABLE_ANDROID = 0x3142
    }
}
