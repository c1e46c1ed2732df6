// Stand-in for Media3's media3-transformer, which no registry here serves: the members the app
// calls. It does an export's work on Android's media framework: each piece is read with
// MediaExtractor from its clip start to its clip end, its video samples are decoded with MediaCodec
// (asked for ARGB_8888 frames), turned upright by the source's rotation, handed through the
// piece's effects, encoded with MediaCodec at the requested bitrate and written with MediaMuxer;
// audio samples are copied as they are, or left out when the piece removes audio. Pieces follow
// each other in time. Callbacks come on the thread that built the transformer, as in Media3.
package androidx.media3.transformer

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.Effect
import androidx.media3.common.MediaItem
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.effect.FrameDropEffect
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ProgressHolder {
  @JvmField var progress = 0
}

/**
 * Only the duration is reported. Media3's ExportResult also gives the file size, bitrates, frame
 * counts and more.
 */
class ExportResult internal constructor(@JvmField val durationMs: Long)

/**
 * Only a message and a cause are kept. Media3's ExportException also carries an error code, which
 * callers cannot read from this stub.
 */
class ExportException(message: String, cause: Throwable?) : Exception(message, cause)

class Effects(val audioProcessors: List<AudioProcessor>, val videoEffects: List<Effect>)

class EditedMediaItem private constructor(val mediaItem: MediaItem, val removeAudio: Boolean, val effects: Effects) {
  class Builder(private val mediaItem: MediaItem) {
    private var removeAudio = false
    private var effects = Effects(listOf(), listOf())

    fun setRemoveAudio(removeAudio: Boolean) = apply { this.removeAudio = removeAudio }
    fun setEffects(effects: Effects) = apply { this.effects = effects }
    fun build() = EditedMediaItem(mediaItem, removeAudio, effects)
  }
}

class EditedMediaItemSequence private constructor(val editedMediaItems: List<EditedMediaItem>) {
  class Builder(private val items: List<EditedMediaItem>) {
    constructor(vararg items: EditedMediaItem) : this(items.toList())
    fun build() = EditedMediaItemSequence(items)
  }
}

class Composition private constructor(val sequences: List<EditedMediaItemSequence>, val hdrMode: Int) {
  class Builder(private val sequences: List<EditedMediaItemSequence>) {
    private var hdrMode = 0

    constructor(vararg sequences: EditedMediaItemSequence) : this(sequences.toList())
    /**
     * The mode is stored, but the export never reads it. Media3 uses this mode to decide whether
     * HDR input is kept as HDR or tone-mapped.
     */
    fun setHdrMode(hdrMode: Int) = apply { this.hdrMode = hdrMode }
    fun build() = Composition(sequences, hdrMode)
  }
}

class VideoEncoderSettings private constructor(val bitrate: Int) {
  class Builder {
    private var bitrate = -1
    fun setBitrate(bitrate: Int) = apply { this.bitrate = bitrate }
    fun build() = VideoEncoderSettings(bitrate)
  }
}

class DefaultEncoderFactory private constructor(val videoEncoderSettings: VideoEncoderSettings) {
  class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
    private var settings = VideoEncoderSettings.Builder().build()
    fun setRequestedVideoEncoderSettings(settings: VideoEncoderSettings) = apply { this.settings = settings }
    // Fallback lets a real encoder pick a supported size; the stand-in keeps the size asked for.
    fun setEnableFallback(enableFallback: Boolean) = this
    fun build() = DefaultEncoderFactory(settings)
  }
}

class Transformer private constructor(
  private val context: Context,
  private val videoMimeType: String,
  private val encoderFactory: DefaultEncoderFactory,
  private val listeners: List<Listener>,
) {
  interface Listener {
    fun onCompleted(composition: Composition, exportResult: ExportResult) {}
    fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {}
  }

  class Builder(private val context: Context) {
    private var videoMimeType = MediaFormat.MIMETYPE_VIDEO_AVC
    private var encoderFactory = DefaultEncoderFactory.Builder(context).build()
    private val listeners = mutableListOf<Listener>()

    fun setVideoMimeType(mimeType: String) = apply { videoMimeType = mimeType }
    // Audio samples are copied, so the audio type is the source's.
    fun setAudioMimeType(mimeType: String) = this
    fun setEncoderFactory(factory: DefaultEncoderFactory) = apply { encoderFactory = factory }
    fun addListener(listener: Listener) = apply { listeners.add(listener) }
    fun build() = Transformer(context, videoMimeType, encoderFactory, listeners.toList())
  }

  private val callbacks = Handler(Looper.myLooper() ?: Looper.getMainLooper())
  @Volatile private var progress = -1
  @Volatile private var cancelled = false
  private var worker: Thread? = null

  fun start(composition: Composition, path: String) {
    check(worker == null) { "There is already an export in progress" }
    progress = 0
    // worker is not cleared when an export ends or is cancelled, so any later start on this
    // transformer fails the check above. Media3 lets a transformer start again once its export has
    // ended.
    worker = Thread({ export(composition, path) }, "Transformer").also { it.start() }
  }

  fun cancel() {
    cancelled = true
    worker?.join()
    progress = -1
  }

  /**
   * Only the not-started and available states come back here. Media3 also reports
   * waiting-for-availability and unavailable.
   */
  fun getProgress(holder: ProgressHolder): Int {
    val now = progress
    if (now < 0) return PROGRESS_STATE_NOT_STARTED
    holder.progress = now
    return PROGRESS_STATE_AVAILABLE
  }

  private fun export(composition: Composition, path: String) {
    // Only the first sequence is exported, and any other sequences are ignored, while Media3
    // composes every sequence of the composition. A composition with no sequences throws here.
    val result = runCatching { Export(path).run(composition.sequences.first().editedMediaItems) }
    if (cancelled) return
    progress = -1
    callbacks.post {
      result.onSuccess { durationMs -> listeners.forEach { it.onCompleted(composition, ExportResult(durationMs)) } }
        .onFailure { error ->
          File(path).delete()
          val exception = error as? ExportException ?: ExportException(error.message ?: "Export failed", error)
          listeners.forEach { it.onError(composition, ExportResult(0), exception) }
        }
    }
  }

  /** One export: the pieces in a row into one muxer. */
  private inner class Export(path: String) {
    private val muxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    private var encoder: MediaCodec? = null
    private var videoTrack = -1
    private var audioTrack = -1
    private var audioFormat: MediaFormat? = null
    private var started = false
    private val held = mutableListOf<Triple<Boolean, ByteArray, MediaCodec.BufferInfo>>()
    private var frameWidth = 0
    private var frameHeight = 0
    private var offsetUs = 0L
    private var endUs = 0L

    fun run(items: List<EditedMediaItem>): Long {
      val withAudio = items.any { !it.removeAudio }
      val spans = items.map { span(it) }
      val total = spans.sumOf { (from, to) -> (to - from).coerceAtLeast(1) }
      var done = 0L
      try {
        for ((item, span) in items.zip(spans)) {
          if (cancelled) break
          val (fromUs, toUs) = span
          piece(item, fromUs, toUs, withAudio) { timeUs -> progress = ((done + timeUs - fromUs) * 100 / total).toInt().coerceIn(0, 99) }
          done += toUs - fromUs
          offsetUs = endUs
        }
        if (cancelled) return 0
        drain(endOfStream = true)
        if (!started) throw ExportException("No video was written", null)
        muxer.stop()
        return (endUs + 500) / 1000
      } finally {
        encoder?.release()
        muxer.release()
      }
    }

    /** The clip of a piece in source time; the end is the clip end or the source's duration. */
    private fun span(item: EditedMediaItem): Pair<Long, Long> {
      val clip = item.mediaItem.clippingConfiguration
      val extractor = open(item)
      val duration = (0 until extractor.trackCount).maxOf { extractor.getTrackFormat(it).getLongOrZero(MediaFormat.KEY_DURATION) }
      extractor.release()
      val end = if (clip.endPositionMs == C.TIME_END_OF_SOURCE) duration else minOf(clip.endPositionMs * 1000, duration)
      return clip.startPositionMs * 1000 to end
    }

    private fun open(item: EditedMediaItem): MediaExtractor {
      val uri = item.mediaItem.localConfiguration?.uri ?: throw ExportException("The item has no uri", null)
      return MediaExtractor().apply {
        if (uri.scheme == null || uri.scheme == "file") setDataSource(uri.path!!) else setDataSource(context, uri, null)
      }
    }

    private fun piece(item: EditedMediaItem, fromUs: Long, toUs: Long, withAudio: Boolean, onTime: (Long) -> Unit) {
      val extractor = open(item)
      try {
        var video = -1
        var audio = -1
        for (i in 0 until extractor.trackCount) {
          val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME) ?: continue
          if (mime.startsWith("video/") && video < 0) video = i
          if (mime.startsWith("audio/") && audio < 0 && withAudio && !item.removeAudio) audio = i
        }
        // A piece without a video track fails the whole export, whereas Media3 also exports
        // sources that have only audio.
        if (video < 0) throw ExportException("The source has no video", null)
        val format = extractor.getTrackFormat(video)
        if (audio >= 0) {
          extractor.selectTrack(audio)
          if (audioFormat == null) audioFormat = extractor.getTrackFormat(audio)
        }
        extractor.selectTrack(video)
        extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        val decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
        decoder.configure(MediaFormat(format).apply {
          setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888)
        }, null, null, 0)
        decoder.start()
        val frameDrops = item.effects.videoEffects.filterIsInstance<FrameDropEffect>()
        val buffer = ByteBuffer.allocate(format.getIntOrZero(MediaFormat.KEY_MAX_INPUT_SIZE).coerceAtLeast(4 * format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT)))
        try {
          while (!cancelled) {
            val timeUs = extractor.sampleTime
            if (timeUs < 0 || timeUs >= toUs) break
            val size = extractor.readSampleData(buffer.clear(), 0)
            val data = ByteArray(size).also { buffer.position(0); buffer.get(it) }
            val outUs = offsetUs + timeUs - fromUs
            if (timeUs >= fromUs && extractor.sampleTrackIndex == audio) {
              write(false, data, outUs, extractor.sampleFlags)
            } else if (extractor.sampleTrackIndex == video) {
              val frame = decode(decoder, data, timeUs)
              if (frame != null && timeUs >= fromUs && frameDrops.all { it.keeps(outUs) }) {
                encode(upright(frame, format), outUs, item.effects.videoEffects)
              }
              // The piece lasts until the end of its last frame.
              endUs = maxOf(endUs, outUs + frameDuration(format))
            }
            onTime(timeUs)
            extractor.advance()
          }
        } finally {
          decoder.release()
        }
      } finally {
        extractor.release()
      }
    }

    private fun frameDuration(format: MediaFormat): Long {
      val fps = if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) format.getNumber(MediaFormat.KEY_FRAME_RATE).toDouble() else 30.0
      return (1_000_000 / fps).toLong()
    }

    /** One sample through the decoder; its frame as a Bitmap of the track's stored size. */
    private fun decode(decoder: MediaCodec, data: ByteArray, timeUs: Long): ByteArray? {
      val input = decoder.dequeueInputBuffer(10_000)
      if (input < 0) throw ExportException("The decoder takes no input", null)
      decoder.getInputBuffer(input)!!.put(data)
      decoder.queueInputBuffer(input, 0, data.size, timeUs, 0)
      val info = MediaCodec.BufferInfo()
      while (true) {
        val output = decoder.dequeueOutputBuffer(info, 10_000)
        if (output == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) continue
        if (output < 0) return null
        val frame = ByteArray(info.size)
        decoder.getOutputBuffer(output)!!.apply { position(info.offset); get(frame) }
        decoder.releaseOutputBuffer(output, false)
        return frame
      }
    }

    private fun upright(frame: ByteArray, format: MediaFormat): Bitmap {
      val width = format.getInteger(MediaFormat.KEY_WIDTH)
      val height = format.getInteger(MediaFormat.KEY_HEIGHT)
      val pixels = IntArray(width * height)
      ByteBuffer.wrap(frame).order(ByteOrder.BIG_ENDIAN).asIntBuffer().get(pixels, 0, minOf(pixels.size, frame.size / 4))
      val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
      val rotation = format.getIntOrZero(MediaFormat.KEY_ROTATION)
      // The source's rotation is clockwise; the rotate effect turns counter-clockwise.
      return if (rotation % 360 == 0) bitmap else androidx.media3.effect.ScaleAndRotateTransformation.Builder()
        .setRotationDegrees((360 - rotation).toFloat()).build().invoke(bitmap)
    }

    @Suppress("UNCHECKED_CAST")
    private fun encode(upright: Bitmap, timeUs: Long, effects: List<Effect>) {
      var frame = upright
      // An effect changes the frame here only if it is a Bitmap-to-Bitmap function; any other
      // effect leaves the frame as it is. Media3 applies each video effect in order.
      for (effect in effects) (effect as? (Bitmap) -> Bitmap)?.let { frame = it(frame) }
      val codec = encoder ?: startEncoder(frame.width, frame.height)
      if (frame.width != frameWidth || frame.height != frameHeight) {
        frame = androidx.media3.effect.Presentation.createForWidthAndHeight(frameWidth, frameHeight, 2).invoke(frame)
      }
      val pixels = IntArray(frameWidth * frameHeight).also { frame.getPixels(it, 0, frameWidth, 0, 0, frameWidth, frameHeight) }
      val input = codec.dequeueInputBuffer(10_000)
      if (input < 0) throw ExportException("The encoder takes no input", null)
      codec.getInputBuffer(input)!!.order(ByteOrder.BIG_ENDIAN).asIntBuffer().put(pixels)
      codec.queueInputBuffer(input, 0, pixels.size * 4, timeUs, 0)
      drain(endOfStream = false)
    }

    private fun startEncoder(width: Int, height: Int): MediaCodec {
      frameWidth = width
      frameHeight = height
      val format = MediaFormat.createVideoFormat(videoMimeType, width, height).apply {
        setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888)
        // With no bitrate requested, width × height × 3 is asked for; for example, 1080 × 1920
        // gives 6,220,800 bits per second. Media3's encoder factory computes its own default.
        setInteger(MediaFormat.KEY_BIT_RATE, encoderFactory.videoEncoderSettings.bitrate.takeIf { it > 0 } ?: (width * height * 3))
        // The frame rate is fixed at 30 whatever the source's rate, unlike Media3, which takes it
        // from the input.
        setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
      }
      return MediaCodec.createEncoderByType(videoMimeType).also {
        it.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        it.start()
        encoder = it
        videoTrack = muxer.addTrack(format)
      }
    }

    private fun drain(endOfStream: Boolean) {
      val codec = encoder ?: return
      val info = MediaCodec.BufferInfo()
      while (true) {
        val output = codec.dequeueOutputBuffer(info, if (endOfStream) 10_000 else 0)
        if (output == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) continue
        if (output < 0) return
        val data = ByteArray(info.size)
        codec.getOutputBuffer(output)!!.apply { position(info.offset); get(data) }
        codec.releaseOutputBuffer(output, false)
        if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) write(true, data, info.presentationTimeUs, info.flags)
      }
    }

    /** Samples wait until every track the export has is added. */
    private fun write(video: Boolean, data: ByteArray, timeUs: Long, flags: Int) {
      val info = MediaCodec.BufferInfo().apply { set(0, data.size, timeUs, flags) }
      if (!started) {
        if (videoTrack < 0) { held.add(Triple(video, data, info)); return }
        audioFormat?.let { audioTrack = muxer.addTrack(it) }
        muxer.start()
        started = true
        held.forEach { (v, d, i) -> muxer.writeSampleData(if (v) videoTrack else audioTrack, ByteBuffer.wrap(d), i) }
        held.clear()
      }
      val track = if (video) videoTrack else audioTrack
      if (track >= 0) muxer.writeSampleData(track, ByteBuffer.wrap(data), info)
    }
  }

  companion object {
    const val PROGRESS_STATE_NOT_STARTED = 0
    const val PROGRESS_STATE_AVAILABLE = 2
  }
}

private fun MediaFormat.getIntOrZero(key: String) = if (containsKey(key)) getInteger(key) else 0
private fun MediaFormat.getLongOrZero(key: String) = if (containsKey(key)) getLong(key) else 0L
