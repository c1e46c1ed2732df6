package app.callrecorder

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.SystemClock
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * Journal of a recording. The encoded packets are also written into a journal on the disk,
 * so that after a failure the journal can be turned into an ordinary file holding everything
 * that was encoded before it.
 */
class CallJournal private constructor(
    /** The journal file. */
    val file: File,
    private val stream: DataOutputStream
) {
    private var scratch = ByteArray(64 * 1024)  // The packet copy buffer.
    private var failed  = false
    private var lastFlushMillis = SystemClock.elapsedRealtime()

    /**
     * Write a packet. Errors are not thrown: they only stop the journal.
     */
    fun writeSample(
        track: Int, data: ByteBuffer, offset: Int, size: Int, flags: Int, presentationTimeUs: Long
    ) {
        if (failed) return
        try {
            // Grows to 1.5 times the needed size, so a 100,000-byte packet allocates 150,000 bytes
            // and slightly larger packets reuse it.
            if (scratch.size < size) scratch = ByteArray(size + size / 2)
            // A duplicate has its own position and limit, so the caller's buffer is left as it
            // was.
            val src = data.duplicate()
            // Limit goes before position, because setting a position past the old limit would
            // throw.
            src.limit(offset + size)
            src.position(offset)
            src.get(scratch, 0, size)
            // Record layout, read back by readJournal in this order: marker, track, flags, time,
            // size, data; 18 bytes precede the data.
            stream.writeByte(MARKER_SAMPLE.toInt())
            // Only the low 8 bits are kept and read back unsigned, so track must be 0 to 255.
            stream.writeByte(track)
            stream.writeInt(flags)
            stream.writeLong(presentationTimeUs)
            stream.writeInt(size)
            stream.write(scratch, 0, size)
            // The stream is flushed at most once per FLUSH_INTERVAL_MS, not for every packet.
            val now = SystemClock.elapsedRealtime()
            // Packets since the last flush can be lost if the process dies, unless the buffer
            // filled and wrote them itself.
            if (now - lastFlushMillis >= FLUSH_INTERVAL_MS) {
                stream.flush()
                lastFlushMillis = now
            }
        } catch (e: Throwable) {
            // A journal failure must not break the recording: the journal just stops.
            failed = true
            Log.w("CallRecorder", "The journal of the recording stopped", e)
        }
    }

    /**
     * Write the output format of a track (track 0 is video, any other is audio)
     * together with its csd buffers.
     */
    fun writeHeader(track: Int, format: MediaFormat) {
        if (failed) return
        try {
            stream.writeByte(MARKER_FORMAT.toInt())
            stream.writeByte(track)
            stream.writeUTF(format.getString(MediaFormat.KEY_MIME) ?: "")
            val isVideo = track == TRACK_VIDEO
            // These two ints hold width and height for video, sample rate and channel count for
            // audio; a missing key throws and stops the journal.
            stream.writeInt(format.getInteger(if (isVideo) MediaFormat.KEY_WIDTH else MediaFormat.KEY_SAMPLE_RATE))
            stream.writeInt(format.getInteger(if (isVideo) MediaFormat.KEY_HEIGHT else MediaFormat.KEY_CHANNEL_COUNT))
            // Absent csd keys are skipped, so conversion renumbers the remaining buffers from
            // csd-0.
            val csds = (0..2).mapNotNull { i ->
                if (format.containsKey("csd-$i")) format.getByteBuffer("csd-$i") else null
            }
            stream.writeByte(csds.size)
            for (csd in csds) {
                val b = csd.duplicate()
                // Copies from index 0 to the limit, whatever the current position is.
                b.position(0)
                val bytes = ByteArray(b.remaining())
                b.get(bytes)
                stream.writeInt(bytes.size)
                stream.write(bytes)
            }
            // Flushed at once, since packets of a track without a format record are not converted.
            stream.flush()
        } catch (e: Throwable) {
            failed = true
            Log.w("CallRecorder", "The journal of the recording stopped", e)
        }
    }

    fun close() {
        try { stream.close() } catch (_: Throwable) { }
    }

    companion object {

        // Header version byte and record markers.
        private const val MARKER_HEADER: Byte = 1
        /**
         * Same value as MARKER_HEADER without a clash: the header is read only at the start,
         * markers only after it.
         */
        private const val MARKER_FORMAT: Byte = 1
        private const val MARKER_SAMPLE: Byte = 2
        private const val MAGIC = 0x4143524A  // "ACRJ" in ASCII.

        /**
         * writeHeader treats every other track as audio, but conversion keeps only tracks 0 and 1.
         */
        private const val TRACK_VIDEO = 0

        private const val FLUSH_INTERVAL_MS = 500L

        /** The journal lies next to the recording and is named after the part of its name before ".part.". */
        fun journalFileFor(recording: File): File =
            File(recording.parentFile, recording.name.substringBefore(".part.") + ".part.journal")

        /**
         * Reads the journal header only.
         *
         * @return the recording flag, or null if the file is not a readable journal.
         */
        fun readRecordingFlag(journal: File): Boolean? {
            return try {
                // Only the 6-byte header is read; a short file or any error gives null.
                DataInputStream(journal.inputStream()).use { s ->
                    if (s.readInt() != MAGIC) return null
                    if (s.readUnsignedByte().toByte() != MARKER_HEADER) return null
                    s.readUnsignedByte() == 1
                }
            } catch (_: Throwable) {
                null
            }
        }

        fun createJournal(recording: File, recordingCalls: Boolean): CallJournal? = try {
            val f = journalFileFor(recording)
            val stream = DataOutputStream(
                BufferedOutputStream(FileOutputStream(f), 256 * 1024)
            )
            // Header of 6 bytes, flushed so that readRecordingFlag works before any packet
            // arrives. A failed write closes the file before the catch below.
            try {
                stream.writeInt(MAGIC)
                stream.writeByte(MARKER_HEADER.toInt())
                stream.writeByte(if (recordingCalls) 1 else 0)
                stream.flush()
            } catch (e: Throwable) {
                runCatching { stream.close() }
                throw e
            }
            CallJournal(f, stream)
        } catch (e: Throwable) {
            Log.w("CallRecorder", "No journal for the recording", e)
            null
        }

        /**
         * Convert the journal into the ordinary file.
         *
         * @return true if the target file was written, false otherwise.
         */
        fun convertToFile(journal: File, target: File): Boolean {
            val formats = HashMap<Int, TrackFormat>()
            val counts = IntArray(2)
            // First pass: collect the track formats and count the packets of each track.
            readJournal(journal, { track, format -> storeFormat(formats, track, format) },
                onSample = { track, _, _, _, _ -> countSample(formats, counts, track) })

            // A track is kept only if its format was read and a packet followed that format
            // record.
            val tracks = (0..1).filter { counts[it] > 0 && formats.containsKey(it) }
            if (tracks.isEmpty()) return false

            target.delete()
            val muxer = MediaMuxer(target.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            var started = false
            try {
                val trackIndex = IntArray(2) { -1 }
                for (track in tracks) {
                    val tf = formats.getValue(track)
                    // For audio, width and height carry the sample rate and channel count written
                    // by writeHeader.
                    val format = if (track == TRACK_VIDEO)
                        MediaFormat.createVideoFormat(tf.mime, tf.width, tf.height)
                    else
                        MediaFormat.createAudioFormat(tf.mime, tf.width, tf.height)
                    tf.csds.forEachIndexed { i, bytes ->
                        format.setByteBuffer("csd-$i", ByteBuffer.wrap(bytes))
                    }
                    trackIndex[track] = muxer.addTrack(format)
                }
                muxer.start()
                // Set only after start succeeded, since stopping a muxer that never started
                // throws.
                started = true

                var buffer = ByteBuffer.allocateDirect(256 * 1024)
                val info = MediaCodec.BufferInfo()
                // Second pass: the packets are fed into the muxer one by one,
                // so the journal is never held in memory as a whole.
                readJournal(journal, null,
                    onSample = { track, flags, ptsUs, data, size ->
                        val index = trackIndex.getOrElse(track) { -1 }
                        if (index >= 0) {
                            if (buffer.capacity() < size) buffer = ByteBuffer.allocateDirect(size + size / 2)
                            buffer.clear()
                            // Copies out of readJournal's scratch array, which the next packet
                            // overwrites.
                            buffer.put(data, 0, size)
                            buffer.flip()
                            info.set(0, size, ptsUs, flags)
                            muxer.writeSampleData(index, buffer, info)
                        }
                    })
                muxer.stop()
                return true
            } catch (e: Throwable) {
                Log.w("CallRecorder", "The journal could not be made into a file", e)
                if (started) {
                    // If the muxer still stops cleanly, the file is usable.
                    try { muxer.stop(); return true } catch (_: Throwable) { }
                }
                // Reached when the muxer never started or its stop failed; no partial file is
                // left.
                target.delete()
                return false
            } finally {
                try { muxer.release() } catch (_: Throwable) { }
            }
        }

        private class TrackFormat(val mime: String, val width: Int, val height: Int, val csds: List<ByteArray>)

        private fun storeFormat(map: MutableMap<Int, TrackFormat>, track: Int, format: TrackFormat) {
            /**
             * Other track numbers are ignored; a later format for the same track replaces the
             * earlier one.
             */
            if (track in 0..1) map[track] = format
        }
        private fun countSample(map: HashMap<Int, TrackFormat>, c: IntArray, track: Int) {
            if (track in 0..1 && map.containsKey(track)) c[track]++
        }

        /**
         * Read the journal to the end. A truncated tail ends the reading quietly,
         * an unknown header or record marker ends it at once.
         */
        private fun readJournal(
            file: File,
            onFormat: ((track: Int, format: TrackFormat) -> Unit)?,
            onSample: ((track: Int, flags: Int, presentationTimeUs: Long, data: ByteArray, size: Int) -> Unit)?
        ) {
            DataInputStream(BufferedInputStream(file.inputStream(), 256 * 1024)).use { s ->
                if (s.readInt() != MAGIC) return
                if (s.readUnsignedByte() != MARKER_HEADER.toInt()) return
                s.readUnsignedByte()  // Recording flag, not needed here.
                var scratch = ByteArray(64 * 1024)
                try {
                    while (true) {
                        // End of file here, between records, is the normal end of a journal.
                        when (s.readUnsignedByte().toByte()) {
                            MARKER_FORMAT -> {
                                val track = s.readUnsignedByte()
                                val mime = s.readUTF()
                                val width = s.readInt()
                                val height = s.readInt()
                                val csdCount = s.readUnsignedByte()
                                val csds = ArrayList<ByteArray>(csdCount)
                                repeat(csdCount) {
                                    val len = s.readInt()
                                    // An impossible length is treated as a truncated tail.
                                    if (len < 0 || len > 1 shl 20) throw EOFException("bad csd")
                                    csds.add(ByteArray(len).also { b -> s.readFully(b) })
                                }
                                onFormat?.invoke(track, TrackFormat(mime, width, height, csds))
                            }
                            MARKER_SAMPLE -> {
                                val track = s.readUnsignedByte()
                                val flags = s.readInt()
                                val ptsUs = s.readLong()
                                val size = s.readInt()
                                // 32 shl 20 is 32 MiB; thrown as EOFException so the records
                                // before it are kept.
                                if (size < 0 || size > 32 shl 20) throw EOFException("bad sample")
                                if (scratch.size < size) scratch = ByteArray(size + size / 2)
                                s.readFully(scratch, 0, size)
                                // data is valid only during the call and only for its first size
                                // bytes.
                                onSample?.invoke(track, flags, ptsUs, scratch, size)
                            }
                            else -> return  // Unknown marker: stop reading.
                        }
                    }
                } catch (_: EOFException) {
                    // A truncated tail ends the journal; everything before it has been read.
                }
            }
        }
    }
}
