/*
 * Wraps an off-screen render target, an RGBA texture attached as colour attachment 0 of its own
 * framebuffer. The constructor creates both objects on the current GL context, checks
 * completeness, and deletes them before throwing if the check fails. Callers render into
 * framebufferId, can sample textureId, and can copy the pixels back to memory with readPixels.
 * Both ids stay valid until delete is called, which must happen on the same GL context.
 */
package dualcamera

import android.opengl.GLES20
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** An off-screen framebuffer with an RGBA colour texture; made and used on the GL thread. */
class TextureFramebuffer(val width: Int, val height: Int) {
    val textureId: Int
    val framebufferId: Int

    init {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // Null data only allocates storage of width by height pixels, with no upload.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        // Clamped edges keep sampling at the borders from wrapping to the opposite side.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glGenFramebuffers(1, ids, 0)
        framebufferId = ids[0]
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0)
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        // Rebinds the default framebuffer, so constructing this leaves no framebuffer bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            // Frees the texture and the framebuffer before throwing, so a failed construction does
            // not leak GL objects.
            delete()
            throw RuntimeException("Framebuffer incomplete: $status")
        }
    }

    /** The pixels as RGBA bytes, rows from the bottom up, rewound. */
    fun readPixels(): Buffer {
        // Four bytes per pixel, so a 1920x1080 target needs 8,294,400 bytes in a direct buffer.
        val pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId)
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        // Rewound to position 0 so a reader starts at the first byte, which is the bottom-left
        // pixel.
        return pixels.rewind()
    }

    fun delete() {
        GLES20.glDeleteFramebuffers(1, intArrayOf(framebufferId), 0)
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }
}
