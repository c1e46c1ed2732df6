// The console's media framework, where Robolectric has none: video files made with `:video` and
// files written through MediaMuxer hold their tracks of samples (formats and samples, in the file
// itself, so they follow it when it is renamed, copied or read after a restart), and MediaExtractor
// and MediaMetadataRetriever read them back (metadata, samples, frames). Its codecs (registered in
// Session.prepareDevice) pass samples through, so a video sample here is one frame's ARGB_8888
// rows, big-endian, at the track's stored size; an encoder's input Surface gets one plain frame
// each time an EGL window surface over it is swapped.
package console

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import android.view.Surface
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Collections
import java.util.IdentityHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowSurface

class Sample(val timeUs: Long, val flags: Int, val data: ByteArray)

class Track(val format: MediaFormat, val samples: List<Sample>)

object MediaFiles {
  private const val MAGIC = 0x4d46544b

  /** The tracks written into [path]: each format's entries by type, then its samples. */
  fun read(path: String): List<Track> = try {
    DataInputStream(File(path).inputStream().buffered()).use { input ->
      if (input.readInt() != MAGIC) throw IOException("Not a media file: $path")
      List(input.readInt()) {
        val format = MediaFormat()
        repeat(input.readInt()) {
          val key = input.readUTF()
          when (input.readByte().toInt()) {
            MediaFormat.TYPE_INTEGER -> format.setInteger(key, input.readInt())
            MediaFormat.TYPE_LONG -> format.setLong(key, input.readLong())
            MediaFormat.TYPE_FLOAT -> format.setFloat(key, input.readFloat())
            MediaFormat.TYPE_STRING -> format.setString(key, input.readUTF())
            else -> format.setByteBuffer(key, ByteBuffer.wrap(ByteArray(input.readInt()).also { input.readFully(it) }))
          }
        }
        Track(format, List(input.readInt()) {
          Sample(input.readLong(), input.readInt(), ByteArray(input.readInt()).also { input.readFully(it) })
        })
      }
    }
  } catch (e: IOException) {
    throw IOException("Not a media file: $path", e)
  }

  /** Writes the tracks, formats and samples, into the file at [path]. */
  fun write(path: String, tracks: List<Track>) {
    DataOutputStream(File(path).outputStream().buffered()).use { out ->
      out.writeInt(MAGIC)
      out.writeInt(tracks.size)
      for (track in tracks) {
        val keys = track.format.keys
        out.writeInt(keys.size)
        for (key in keys) {
          val type = track.format.getValueTypeForKey(key)
          out.writeUTF(key)
          out.writeByte(type)
          when (type) {
            MediaFormat.TYPE_INTEGER -> out.writeInt(track.format.getInteger(key))
            MediaFormat.TYPE_LONG -> out.writeLong(track.format.getLong(key))
            MediaFormat.TYPE_FLOAT -> out.writeFloat(track.format.getFloat(key))
            MediaFormat.TYPE_STRING -> out.writeUTF(track.format.getString(key)!!)
            else -> {
              val bytes = track.format.getByteBuffer(key)?.duplicate()?.let { buffer -> ByteArray(buffer.remaining()).also { buffer.get(it) } } ?: ByteArray(0)
              out.writeInt(bytes.size)
              out.write(bytes)
            }
          }
        }
        out.writeInt(track.samples.size)
        for (sample in track.samples) {
          out.writeLong(sample.timeUs)
          out.writeInt(sample.flags)
          out.writeInt(sample.data.size)
          out.write(sample.data)
        }
      }
    }
  }

  /**
   * A clip of [durationMs] at [fps], stored [width]×[height] and shown turned by [rotation]: a
   * colour ramp (red across, green down) whose blue grows frame by frame, and AAC-typed sound
   * packets when [audio].
   */
  fun make(path: String, width: Int, height: Int, durationMs: Long, fps: Int, audio: Boolean, rotation: Int) {
    val count = (durationMs * fps / 1000).toInt().coerceAtLeast(1)
    val frames = (0 until count).map { i ->
      val data = ByteBuffer.allocate(width * height * 4)
      for (y in 0 until height) for (x in 0 until width) {
        data.putInt((0xff shl 24) or (x * 255 / maxOf(1, width - 1) shl 16) or (y * 255 / maxOf(1, height - 1) shl 8) or (i * 255 / maxOf(1, count - 1)))
      }
      Sample(i * 1_000_000L / fps, MediaCodec.BUFFER_FLAG_KEY_FRAME, data.array())
    }
    val video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
      setInteger(MediaFormat.KEY_FRAME_RATE, fps)
      setInteger(MediaFormat.KEY_ROTATION, rotation)
      setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height * 4)
      setLong(MediaFormat.KEY_DURATION, durationMs * 1000)
    }
    val tracks = mutableListOf(Track(video, frames))
    if (audio) {
      val packets = (0 until (durationMs * 44_100 / 1024 / 1000).toInt()).map { i ->
        Sample(i * 1024 * 1_000_000L / 44_100, MediaCodec.BUFFER_FLAG_KEY_FRAME, ByteArray(64) { (i + it).toByte() })
      }
      tracks += Track(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44_100, 2).apply {
        setLong(MediaFormat.KEY_DURATION, durationMs * 1000)
      }, packets)
    }
    write(path, tracks)
  }

  internal fun video(tracks: List<Track>) = tracks.firstOrNull { it.format.getString(MediaFormat.KEY_MIME)!!.startsWith("video/") }
}

@Implements(MediaMuxer::class)
class ShadowMediaFileMuxer {
  private lateinit var path: String
  private val formats = mutableListOf<MediaFormat>()
  private val samples = mutableListOf<MutableList<Sample>>()
  private var rotation = 0
  private var started = false

  @Implementation
  protected fun __constructor__(path: String, format: Int) {
    this.path = path
    File(path).writeBytes(ByteArray(0))
  }

  /**
   * Any angle is kept here, unlike Android's MediaMuxer, which throws IllegalArgumentException for
   * degrees other than 0, 90, 180 or 270.
   */
  @Implementation
  protected fun setOrientationHint(degrees: Int) {
    check(!started) { "Can't set rotation degrees due to wrong state" }
    rotation = degrees
  }

  @Implementation
  protected fun addTrack(format: MediaFormat): Int {
    check(!started) { "Muxer is not initialized" }
    formats += MediaFormat(format)
    samples += mutableListOf<Sample>()
    return formats.size - 1
  }

  @Implementation
  protected fun start() {
    // Only the track count is checked, so a stopped muxer can start again here, whereas Android's
    // MediaMuxer throws IllegalStateException unless it is in its initialized state.
    check(formats.isNotEmpty()) { "Failed to start the muxer" }
    started = true
  }

  /**
   * The track index and the BufferInfo fields are not checked here, whereas Android throws
   * IllegalArgumentException for an unknown track or a negative size, offset or time.
   */
  @Implementation
  protected fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
    check(started) { "Can't write, muxer is not started" }
    val data = ByteArray(bufferInfo.size)
    byteBuf.duplicate().apply { position(bufferInfo.offset); get(data) }
    samples[trackIndex] += Sample(bufferInfo.presentationTimeUs, bufferInfo.flags, data)
  }

  @Implementation
  protected fun stop() {
    check(started) { "Can't stop due to wrong state" }
    started = false
    val tracks = formats.indices.map { i ->
      val times = samples[i].map { it.timeUs }.sorted()
      val step = if (times.size > 1) times[times.size - 1] - times[times.size - 2] else 0L
      Track(formats[i].apply {
        setLong(MediaFormat.KEY_DURATION, if (times.isEmpty()) 0L else times.last() - times.first() + step)
        if (getString(MediaFormat.KEY_MIME)!!.startsWith("video/")) setInteger(MediaFormat.KEY_ROTATION, rotation)
      }, samples[i].sortedBy { it.timeUs })
    }
    MediaFiles.write(path, tracks)
  }

  /**
   * An empty body here, whereas Android's release stops a muxer that is still started, so a
   * started muxer released without stop leaves its file empty here.
   */
  @Implementation
  protected fun release() {}
}

@Implements(MediaExtractor::class)
class ShadowMediaFileExtractor {
  private var tracks = listOf<Track>()
  private val selected = sortedSetOf<Int>()
  private var cursors = IntArray(0)

  @Implementation
  protected fun setDataSource(path: String) = open(MediaFiles.read(path))

  @Implementation
  protected fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?) = open(MediaFiles.read(uri.path ?: uri.toString()))

  private fun open(read: List<Track>) {
    tracks = read
    cursors = IntArray(read.size)
  }

  @Implementation
  protected fun getTrackCount(): Int = tracks.size

  @Implementation
  protected fun getTrackFormat(index: Int): MediaFormat = MediaFormat(tracks[index].format)

  @Implementation
  protected fun selectTrack(index: Int) { selected += index }

  /**
   * The mode is ignored here: each selected track lands on its last sample at or before timeUs, or
   * else on its first. Android chooses by the mode: previous, next or closest sync sample.
   */
  @Implementation
  protected fun seekTo(timeUs: Long, mode: Int) {
    for (i in selected) cursors[i] = tracks[i].samples.indexOfLast { it.timeUs <= timeUs }.coerceAtLeast(0)
  }

  private fun current(): Int? = selected.filter { cursors[it] < tracks[it].samples.size }.minByOrNull { tracks[it].samples[cursors[it]].timeUs }

  private fun sample(): Sample? = current()?.let { tracks[it].samples[cursors[it]] }

  @Implementation
  protected fun getSampleTrackIndex(): Int = current() ?: -1

  @Implementation
  protected fun getSampleTime(): Long = sample()?.timeUs ?: -1

  @Implementation
  protected fun getSampleFlags(): Int = sample()?.flags ?: -1

  @Implementation
  protected fun readSampleData(byteBuf: ByteBuffer, offset: Int): Int {
    val data = sample()?.data ?: return -1
    byteBuf.limit(byteBuf.capacity()).position(offset)
    byteBuf.put(data).limit(offset + data.size).position(offset)
    return data.size
  }

  @Implementation
  protected fun advance(): Boolean {
    val index = current() ?: return false
    cursors[index]++
    return current() != null
  }

  @Implementation
  protected fun release() {}
}

@Implements(MediaMetadataRetriever::class)
class ShadowMediaFileRetriever {
  private var tracks: List<Track>? = null

  @Implementation
  protected fun setDataSource(path: String) {
    tracks = runCatching { MediaFiles.read(path) }.getOrElse { throw IllegalArgumentException(it.message) }
  }

  @Implementation
  protected fun setDataSource(context: Context, uri: Uri) = setDataSource(uri.path ?: uri.toString())

  @Implementation
  protected fun extractMetadata(keyCode: Int): String? {
    val read = tracks ?: throw IllegalStateException("No data source")
    val video = MediaFiles.video(read)?.format
    return when (keyCode) {
      MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH -> video?.getInteger(MediaFormat.KEY_WIDTH)?.toString()
      MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT -> video?.getInteger(MediaFormat.KEY_HEIGHT)?.toString()
      MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION -> video?.let { if (it.containsKey(MediaFormat.KEY_ROTATION)) it.getInteger(MediaFormat.KEY_ROTATION) else 0 }?.toString()
      MediaMetadataRetriever.METADATA_KEY_DURATION -> ((read.maxOf { it.format.getLong(MediaFormat.KEY_DURATION) } + 500) / 1000).toString()
      MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO -> video?.let { "yes" }
      MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO -> read.firstOrNull { it.format.getString(MediaFormat.KEY_MIME)!!.startsWith("audio/") }?.let { "yes" }
      else -> null
    }
  }

  /** The frame nearest [timeUs], shown upright (every frame is a sync frame here). */
  @Implementation
  protected fun getFrameAtTime(timeUs: Long, option: Int): Bitmap? {
    val video = MediaFiles.video(tracks ?: return null) ?: return null
    val sample = video.samples.minByOrNull { Math.abs(it.timeUs - timeUs) } ?: return null
    val width = video.format.getInteger(MediaFormat.KEY_WIDTH)
    val height = video.format.getInteger(MediaFormat.KEY_HEIGHT)
    val pixels = IntArray(width * height).also { ByteBuffer.wrap(sample.data).asIntBuffer().get(it) }
    val turns = (if (video.format.containsKey(MediaFormat.KEY_ROTATION)) video.format.getInteger(MediaFormat.KEY_ROTATION) else 0) / 90 % 4
    val swapped = turns % 2 == 1
    val outWidth = if (swapped) height else width
    val outHeight = if (swapped) width else height
    // Clockwise quarter turns: the output pixel (x, y) comes from the stored frame.
    val out = IntArray(width * height)
    for (y in 0 until outHeight) for (x in 0 until outWidth) {
      out[y * outWidth + x] = when (turns) {
        1 -> pixels[(height - 1 - x) * width + y]
        2 -> pixels[(height - 1 - y) * width + (width - 1 - x)]
        3 -> pixels[x * width + (width - 1 - y)]
        else -> pixels[y * width + x]
      }
    }
    return Bitmap.createBitmap(out, outWidth, outHeight, Bitmap.Config.ARGB_8888)
  }

  /** As [getFrameAtTime], scaled to fit inside [dstWidth]×[dstHeight], keeping its aspect. */
  @Implementation
  protected fun getScaledFrameAtTime(timeUs: Long, option: Int, dstWidth: Int, dstHeight: Int): Bitmap? {
    val frame = getFrameAtTime(timeUs, option) ?: return null
    val scale = minOf(dstWidth.toDouble() / frame.width, dstHeight.toDouble() / frame.height)
    val width = (frame.width * scale).toInt().coerceAtLeast(1)
    val height = (frame.height * scale).toInt().coerceAtLeast(1)
    val pixels = IntArray(frame.width * frame.height).also { frame.getPixels(it, 0, frame.width, 0, 0, frame.width, frame.height) }
    val out = IntArray(width * height) { pixels[(it / width * frame.height / height) * frame.width + it % width * frame.width / width] }
    return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888)
  }

  @Implementation
  protected fun release() {}
}

/** The phone's encoders: an input Surface stays tied to its codec, and the end of its input can be signalled. */
@Implements(MediaCodec::class)
class ShadowSurfaceInputCodec : ShadowMediaCodec() {
  @RealObject
  private lateinit var codec: MediaCodec
  private var lastTimeUs = 0L

  /**
   * The codec's state is not checked here, whereas Android throws IllegalStateException unless the
   * codec is configured and not yet started.
   */
  @Implementation
  protected fun createInputSurface(): Surface = Surface(SurfaceTexture(0)).also { inputs[it] = this }

  @Implementation
  protected fun signalEndOfInputStream() {
    val index = codec.dequeueInputBuffer(0)
    if (index >= 0) codec.queueInputBuffer(index, 0, 0, lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
  }

  /** Queues one plain frame of [color], at the codec's size, stamped [timeUs]; none when no input buffer is free. */
  fun queueFrame(timeUs: Long, color: Int) {
    runCatching { queue(timeUs, color) }
  }

  private fun queue(timeUs: Long, color: Int) {
    val format = codec.inputFormat
    val size = format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT)
    val index = codec.dequeueInputBuffer(0)
    if (index < 0) return
    // In the media files' byte order: ARGB, big-endian.
    val buffer = codec.getInputBuffer(index)!!.order(java.nio.ByteOrder.BIG_ENDIAN)
    buffer.clear()
    repeat(size) { buffer.putInt(color) }
    lastTimeUs = timeUs
    codec.queueInputBuffer(index, 0, size * 4, timeUs, 0)
  }

  companion object {
    /** Each encoder's input Surface and the codec it feeds. */
    val inputs: MutableMap<Surface, ShadowSurfaceInputCodec> = Collections.synchronizedMap(IdentityHashMap())
  }
}

/** A Surface drawn with a Canvas: each picture posted to an encoder's input Surface queues one plain frame into it. */
@Implements(Surface::class)
class ShadowEncoderSurface : ShadowSurface() {
  @RealObject
  private lateinit var surface: Surface

  @Implementation
  override fun unlockCanvasAndPost(canvas: android.graphics.Canvas) {
    super.unlockCanvasAndPost(canvas)
    ShadowSurfaceInputCodec.inputs[surface]?.queueFrame(android.os.SystemClock.uptimeNanos() / 1000, 0xff404040.toInt())
  }
}

/** The presentation time set on an EGL surface, which its next swap stamps its frame with (see ShadowEncoderEgl). */
@Implements(EGLExt::class)
class ShadowPresentationTimeEgl {
  companion object {
    @JvmStatic
    @Implementation
    fun eglPresentationTimeANDROID(display: EGLDisplay, surface: EGLSurface, time: Long): Boolean {
      ShadowEncoderEgl.times[surface] = time
      return true
    }
  }
}
