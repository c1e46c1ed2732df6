/*
 * Writes encoded video and optional audio samples into an MP4 through MediaMuxer, which accepts
 * samples only after its tracks are added and it is started. writeFrame copies early samples into
 * a queue, and flushPending starts the muxer once video exists and audio is present or not
 * expected, then replays the queue in order. finish forces a start when only video is waiting,
 * stops, releases, and reports whether the file is usable.
 */
package dualcamera

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer

import java.nio.ByteBuffer

import kotlin.math.max

class VideoMuxer(path: String, private val hasAudio: Boolean) {
    private val muxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    private var videoTrack = -1
    private var audioTrack = -1

    private class PendingSample(
        val isVideo: Boolean,
        val data: ByteBuffer,
        val info: MediaCodec.BufferInfo,
    )

    // Samples that arrive before the muxer is started are copied and held here.
    private val pendingSamples = ArrayDeque<PendingSample>()
    private var muxerStarted = false

    private fun flushPending(force: Boolean) {
        // force starts without the audio track, either after 120 queued samples or at finish;
        // writeSample then drops audio samples because audioTrack stays −1.
        if (!muxerStarted && videoTrack >= 0 && (!hasAudio || audioTrack >= 0 || force)) {
            muxer.start()
            muxerStarted = true
            while (!pendingSamples.isEmpty()) {
                val pending = pendingSamples.removeFirst()
                writeSample(pending.isVideo, pending.data, pending.info)
            }
        }
    }

    private fun writeSample(video: Boolean, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        val track = if (video) videoTrack else audioTrack
        if (track < 0) return
        if (video) {
            // Only video timestamps are tracked, and the first written video sample sets
            // firstPtsUs, which finish uses to judge validity.
            if (firstPtsUs < 0) firstPtsUs = info.presentationTimeUs
            lastPtsUs = max(lastPtsUs, info.presentationTimeUs)
        }
        buffer.position(info.offset)
        buffer.limit(info.offset + info.size)
        muxer.writeSampleData(track, buffer, info)
    }

    var firstPtsUs = -1L
        private set

    var lastPtsUs = -1L
        private set

    private var stopped = false

    @Synchronized
    fun addTrack(video: Boolean, format: MediaFormat) {
        if (muxerStarted || stopped) return
        if (video && videoTrack < 0) videoTrack = muxer.addTrack(format)
        if (!video && audioTrack < 0) audioTrack = muxer.addTrack(format)
        flushPending(false)
    }

    @Synchronized
    fun finish(): Boolean {
        if (stopped) return false
        if (!muxerStarted && videoTrack >= 0) {
            var hasVideo = false
            for (pending in pendingSamples) if (pending.isVideo) { hasVideo = true; break }
            if (hasVideo) runCatching { flushPending(true) }
        }

        stopped = true
        // A valid file needs a started muxer and at least one written video sample.
        val valid = muxerStarted && firstPtsUs >= 0L

        // A failed stop means the file is not usable.
        val stopOk = !muxerStarted || runCatching { muxer.stop() }.isSuccess
        runCatching { muxer.release() }

        return valid && stopOk
    }

    /**
     * MediaMuxer takes the orientation hint only before start, and this method isn't synchronized.
     */
    fun setOrientation(orientation: Int) {
        muxer.setOrientationHint(orientation)
    }

    @Synchronized
    fun writeFrame(video: Boolean, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        if (stopped) return
        if (!muxerStarted) {
            // The caller's buffer isn't kept; the bytes are copied, and the copied info is rebased
            // to offset 0 with the same size, timestamp and flags.
            val data = ByteBuffer.allocateDirect(info.size)
            buffer.apply { position(info.offset); limit(info.offset + info.size) }
            data.put(buffer)
            data.flip()
            val copy = MediaCodec.BufferInfo().apply { set(0, info.size, info.presentationTimeUs, info.flags) }
            pendingSamples.addLast(PendingSample(video, data, copy))
            if (pendingSamples.size > 120) flushPending(true)
            return
        }

        writeSample(video, buffer, info)
    }
}
