/*
 * Renders camera frames and plain textures with OpenGL ES 2.0 by drawing one shared unit quad
 * through one of two shader programs. drawStream samples an external OES stream texture, crops it
 * to cover a target rectangle, applies quarter-turn rotation, mirroring and the stream's transform
 * matrix, and fades pixels outside rounded corners using a signed distance. drawPlain draws a 2D
 * texture across the whole viewport with its own crop and optional quarter turn. Construction
 * compiles both programs and caches their locations, so it needs a current GL context. release
 * deletes both programs, and createTexture makes the external texture a stream can render into.
 */
package dualcamera

import android.opengl.GLES11Ext
import android.opengl.GLES20

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

import kotlin.math.min

class TextureDrawer {
    /**
     * Thirty-two bytes hold eight floats, the corners (0,0), (1,0), (0,1), (1,1) of the unit
     * square in triangle-strip order; both vertex shaders map these to clip space themselves.
     */
    private val vertexBuffer: FloatBuffer = ByteBuffer.allocateDirect(32)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .apply {
            put(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f))
            // After put the position is 8; rewinding lets glVertexAttribPointer read from the
            // first float.
            position(0)
        }

    // Draws an external OES stream into a rounded rectangle of the target.
    private val oesProgram = buildProgram(
        """
attribute vec2 aPos;
uniform vec4 uRect;
uniform vec2 uTarget;
varying vec2 vLocal;
void main() {
  vLocal = aPos;
  vec2 p = uRect.xy + aPos * uRect.zw;
  gl_Position = vec4(p / uTarget * 2.0 - 1.0, 0.0, 1.0);
}
""",
        """
#extension GL_OES_EGL_image_external : require
precision highp float;
uniform samplerExternalOES uTex;
uniform mat4 uSt;
uniform vec2 uFill;
uniform float uRot;
uniform float uMirror;
uniform vec2 uRectSize;
uniform float uRadius;
varying vec2 vLocal;
void main() {
  vec2 s = vec2(0.5) + (vLocal - vec2(0.5)) * uFill;
  if (uMirror > 0.5) s.x = 1.0 - s.x;
  vec2 b;
  if (uRot < 0.5) b = s;
  else if (uRot < 1.5) b = vec2(1.0 - s.y, s.x);
  else if (uRot < 2.5) b = vec2(1.0 - s.x, 1.0 - s.y);
  else b = vec2(s.y, 1.0 - s.x);
  vec2 tc = (uSt * vec4(b, 0.0, 1.0)).xy;
  vec3 color = texture2D(uTex, tc).rgb;
  vec2 halfSize = uRectSize * 0.5;
  vec2 q = abs(vLocal * uRectSize - halfSize) - (halfSize - vec2(uRadius));
  float d = length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - uRadius;
  gl_FragColor = vec4(color, clamp(0.5 - d, 0.0, 1.0));
}
""",
    )
    private val posAttrib = GLES20.glGetAttribLocation(oesProgram, "aPos")
    private val rectLoc = GLES20.glGetUniformLocation(oesProgram, "uRect")
    private val targetLoc = GLES20.glGetUniformLocation(oesProgram, "uTarget")
    private val texLoc = GLES20.glGetUniformLocation(oesProgram, "uTex")
    private val stLoc = GLES20.glGetUniformLocation(oesProgram, "uSt")
    private val fillLoc = GLES20.glGetUniformLocation(oesProgram, "uFill")
    private val rotLoc = GLES20.glGetUniformLocation(oesProgram, "uRot")
    private val mirrorLoc = GLES20.glGetUniformLocation(oesProgram, "uMirror")
    private val rectSizeLoc = GLES20.glGetUniformLocation(oesProgram, "uRectSize")
    private val radiusLoc = GLES20.glGetUniformLocation(oesProgram, "uRadius")

    // Draws a 2D texture over the whole viewport.
    private val plainProgram = buildProgram(
        """
attribute vec2 aPos;
uniform vec2 uFill;
uniform float uRotate;
varying vec2 vUv;
void main() {
  vec2 p = aPos;
  if (uRotate > 0.5) p = vec2(aPos.y, 1.0 - aPos.x);
  vUv = vec2(0.5) + (p - vec2(0.5)) * uFill;
  gl_Position = vec4(aPos * 2.0 - 1.0, 0.0, 1.0);
}
""",
        """
precision mediump float;
uniform sampler2D uTex;
varying vec2 vUv;
void main() {
  gl_FragColor = vec4(texture2D(uTex, vUv).rgb, 1.0);
}
""",
    )
    private val plainPosAttrib = GLES20.glGetAttribLocation(plainProgram, "aPos")
    private val plainFillLoc = GLES20.glGetUniformLocation(plainProgram, "uFill")
    private val plainRotateLoc = GLES20.glGetUniformLocation(plainProgram, "uRotate")
    private val plainTexLoc = GLES20.glGetUniformLocation(plainProgram, "uTex")

    /**
     * Binds the unit-square buffer to the given program's attribute, draws two triangles, and
     * disables the attribute again so it isn't left enabled for the next program.
     */
    private fun drawQuad(attrib: Int) {
        GLES20.glEnableVertexAttribArray(attrib)
        GLES20.glVertexAttribPointer(attrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(attrib)
    }

    /**
     * fx and fy scale sampling around the centre, so fx = 0.5 samples u from 0.25 to 0.75. rotate
     * swaps the axes for a quarter turn. The caller sets the viewport, and texture unit 0 is
     * unbound afterwards.
     */
    fun drawPlain(texture: Int, fx: Float, fy: Float, rotate: Boolean) {
        GLES20.glUseProgram(plainProgram)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glUniform1i(plainTexLoc, 0)
        GLES20.glUniform2f(plainFillLoc, fx, fy)
        GLES20.glUniform1f(plainRotateLoc, if (rotate) 1f else 0f)
        drawQuad(plainPosAttrib)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    fun drawStream(
        stream: FrameState,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        radius: Float,
        mirror: Boolean,
        targetWidth: Int,
        targetHeight: Int,
    ) {
        // Crop the stream so it covers the rectangle without stretching.
        val streamAspect = stream.orientedWidth.toFloat() / stream.orientedHeight.coerceAtLeast(1)
        // Example: a 1920x1080 stream has aspect 1.778, and a 400x400 rectangle has aspect 1. The
        // stream is wider, so fillX = 1 / 1.778 ≈ 0.5625 and fillY = 1. Only the middle 56% of the
        // width is sampled. The coerceAtLeast(1) above keeps a zero stream height from dividing by
        // zero.
        val targetAspect = width / height
        val fillX = if (streamAspect > targetAspect) targetAspect / streamAspect else 1f
        val fillY = if (streamAspect > targetAspect) 1f else streamAspect / targetAspect

        GLES20.glUseProgram(oesProgram)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, stream.textureName)
        GLES20.glUniform1i(texLoc, 0)
        // In the shader the transform matrix acts last, after cropping, mirroring and rotation.
        GLES20.glUniformMatrix4fv(stLoc, 1, false, stream.transformMatrix, 0)
        // Rectangle and target are in pixels, and the vertex shader divides by the target size, so
        // y = 0 maps to the bottom edge of clip space.
        GLES20.glUniform4f(rectLoc, x, y, width, height)
        GLES20.glUniform2f(targetLoc, targetWidth.toFloat(), targetHeight.toFloat())
        GLES20.glUniform2f(fillLoc, fillX, fillY)
        // Degrees become quarter turns 0 to 3, so 270 gives 3 and 450 gives 1. A negative result
        // is below 0.5 and so draws unrotated.
        GLES20.glUniform1f(rotLoc, (stream.rotation / 90 % 4).toFloat())
        GLES20.glUniform1f(mirrorLoc, if (mirror) 1f else 0f)
        GLES20.glUniform2f(rectSizeLoc, width, height)
        // Clamping to half the shorter side keeps the rounded-rectangle distance valid; 300x200
        // with radius 150 becomes 100, giving fully round ends. Alpha is 0.5 − d clamped, about
        // one pixel of edge smoothing, and it only shows as transparency if blending is enabled.
        GLES20.glUniform1f(radiusLoc, radius.coerceIn(0f, min(width, height) / 2f))
        drawQuad(posAttrib)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
    }

    /**
     * Only the two programs are deleted; textures from createTexture are left to their owner.
     */
    fun release() {
        GLES20.glDeleteProgram(oesProgram)
        GLES20.glDeleteProgram(plainProgram)
    }

    companion object ProgramFactory {
        /**
         * Shaders are deleted right after linking; GL keeps them alive while they are attached, so
         * the program owns them. On a failed link the log is read before the program is deleted,
         * then error() throws IllegalStateException.
         */
        private fun buildProgram(vertexSource: String, fragmentSource: String): Int {
            val program = GLES20.glCreateProgram()
            val vertex = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource)
            val fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
            GLES20.glAttachShader(program, vertex)
            GLES20.glAttachShader(program, fragment)
            GLES20.glLinkProgram(program)
            GLES20.glDeleteShader(vertex)
            GLES20.glDeleteShader(fragment)
            val status = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
            if (status[0] == 0) {
                val log = GLES20.glGetProgramInfoLog(program)
                GLES20.glDeleteProgram(program)
                error("A program did not link: $log")
            }
            return program
        }

        /**
         * The info log is read before deleting a shader that failed to compile, and error() throws
         * with it.
         */
        private fun compileShader(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val status = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] == 0) {
                val log = GLES20.glGetShaderInfoLog(shader)
                GLES20.glDeleteShader(shader)
                error("A shader did not compile: $log")
            }
            return shader
        }

        /**
         * Generates one external texture name with linear filtering and edge clamping, then
         * unbinds it. External textures are sampled only through samplerExternalOES, as in the
         * stream program.
         */
        fun createTexture(): Int {
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0])
            GLES20.glTexParameteri(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR,
            )
            GLES20.glTexParameteri(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR,
            )
            GLES20.glTexParameteri(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE,
            )
            GLES20.glTexParameteri(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE,
            )
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
            return textures[0]
        }
    }
}
