/*
 * Looks up the WebRTC video track, sink, frame and I420 buffer classes by reflection, along with
 * the methods for attaching a sink, reading a frame's rotation, converting a buffer to I420, and
 * reading its size, planes and strides. Every lookup runs during construction, so a single missing
 * class or method makes the constructor throw. The companion object keeps the one instance that
 * was built and returns it on later calls.
 */
package app.callrecorder

import android.util.Log
import java.lang.reflect.Method

/**
 * The WebRTC video classes and methods the remote-video path uses reflectively, resolved once.
 *
 * If any of them cannot be resolved, [getOrCreate] returns null and remembers the failure, so
 * video is skipped with a log note instead of crashing the recorder.
 */
internal class WebRtcVideoApi private constructor() {
    val videoTrackClass: Class<*> = Class.forName("livekit.org.webrtc.VideoTrack")
    val videoSinkClass: Class<*> = Class.forName("livekit.org.webrtc.VideoSink")
    /**
     * getMethod matches on the exact parameter types, so both sink methods are looked up with
     * VideoSink as their argument type.
     */
    val addSinkMethod: Method = videoTrackClass.getMethod("addSink", videoSinkClass)
    val removeSinkMethod: Method = videoTrackClass.getMethod("removeSink", videoSinkClass)

    private val videoFrameClass: Class<*> = Class.forName("livekit.org.webrtc.VideoFrame")
    /**
     * The escaped dollar sign gives the nested class its binary name, which Class.forName needs.
     */
    private val bufferClass: Class<*> = Class.forName("livekit.org.webrtc.VideoFrame\$Buffer")
    private val i420BufferClass: Class<*> = Class.forName("livekit.org.webrtc.VideoFrame\$I420Buffer")
    val bufferGetter: Method = videoFrameClass.getMethod("getBuffer")
    val rotationGetter: Method = videoFrameClass.getMethod("getRotation")
    val toI420Method: Method = bufferClass.getMethod("toI420")
    val releaseMethod: Method = bufferClass.getMethod("release")
    /**
     * These getters belong to I420Buffer, so a frame's buffer has to go through toI420 before they
     * can be invoked on it.
     */
    val widthGetter: Method = i420BufferClass.getMethod("getWidth")
    val heightGetter: Method = i420BufferClass.getMethod("getHeight")
    val dataYGetter: Method = i420BufferClass.getMethod("getDataY")
    val dataUGetter: Method = i420BufferClass.getMethod("getDataU")
    val dataVGetter: Method = i420BufferClass.getMethod("getDataV")
    val strideYGetter: Method = i420BufferClass.getMethod("getStrideY")
    val strideUGetter: Method = i420BufferClass.getMethod("getStrideU")
    val strideVGetter: Method = i420BufferClass.getMethod("getStrideV")

    companion object {
        @Volatile
        private var instance: WebRtcVideoApi? = null
        @Volatile
        private var initFailed = false

        fun getOrCreate(): WebRtcVideoApi? {
            instance?.let { return it }
            if (initFailed) {
                return null
            }
            return try {
                WebRtcVideoApi().also { instance = it }
            } catch (t: Throwable) {
                initFailed = true
                Log.i("CallRecorder", "WebRTC's video classes are not in this build: ${t.message}")
                null
            }
        }
    }
}
