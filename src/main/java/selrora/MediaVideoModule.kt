/*
 * Exposes an Expo module for Android that reads video metadata, saves JPEG stills into the cache
 * directory, and re-encodes video with Media3 Transformer. It can export one clip with crop,
 * rotation, mirror, resize, a frame-rate cap, a mask and an overlay, or join several clips end to
 * end. Reading and bitmap work run on the thread that calls each async function. Every transformer
 * is built, started and cancelled in runnables posted to the main looper, where its listener
 * callbacks also arrive. Those runnables, the progress ticker and the listeners share the exports
 * map and joins set, and an export's promise is settled by whichever of cancel, completion or
 * error removes its entry first.
 */
package selrora

import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.media3.common.Effect
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.BitmapOverlay
import androidx.media3.effect.Crop
import androidx.media3.effect.FrameDropEffect
import androidx.media3.effect.OverlayEffect
import androidx.media3.effect.Presentation
import androidx.media3.effect.ScaleAndRotateTransformation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings

import com.google.common.collect.ImmutableList

import expo.modules.mediavideo.ExportOptions

import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.HashSet
import java.util.UUID

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@UnstableApi
class MediaVideoModule : Module() {
  /**
   * Transformer work, cancellation and progress ticks are all posted here, so the exports map and
   * joins set are only touched on the main thread.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Running single-clip exports, keyed by the caller's id. An entry exists from just before start
   * until cancel, completion or error removes it, and the progress ticker and listeners check for
   * that entry.
   */
  private val exports = HashMap<String, ExportJob>()
  /**
   * Running joins have no id, so they can only be cancelled all at once in OnDestroy.
   */
  private val joins = HashSet<Transformer>()

  /**
   * Looked up on every use, so a call made after the React context is gone throws
   * IllegalArgumentException.
   */
  private val context: Context
    get() = appContext.reactContext ?: throw IllegalArgumentException("No React context")

  override fun definition() = ModuleDefinition {
    Name("MediaVideo")
    Events("onProgress")

    // The size is display-oriented and fps is 0.0 when the first video track reports no rate; the
    // file is opened twice, once by readInfo and once by getFrameRate.
    AsyncFunction("info") { uri: String ->
      val video = readInfo(uri)
      return@AsyncFunction mapOf(
        "width" to video.width,
        "height" to video.height,
        "duration" to video.duration,
        "rotation" to video.rotation,
        "hasAudio" to video.hasAudio,
        "fps" to (getFrameRate(uri) ?: 0.0),
      )
    }

    // Returns file URIs for at most count thumbnails of the given pixel height; extractStrip
    // explains why the list can be shorter.
    AsyncFunction("frames") { uri: String, count: Int, height: Int ->
      return@AsyncFunction extractStrip(uri, count, height)
    }

    AsyncFunction("frameAt") { uri: String, timeMs: Double, height: Int ->
      return@AsyncFunction captureFrame(uri, timeMs, height)
    }

    // startExport does the reading and effect setup on this thread, and the promise is settled
    // later from the main thread.
    AsyncFunction("exportVideo") { options: ExportOptions, promise: Promise ->
      startExport(options, promise)
    }

    AsyncFunction("joinVideos") { uris: List<String>, promise: Promise ->
      startJoin(uris, promise)
    }

    // Posted so it touches exports on the same thread as the listeners; an unknown id does
    // nothing.
    AsyncFunction("cancel") { id: String ->
      mainHandler.post { cancelExport(id) }
    }

    // The keys are copied to a list first because cancelExport removes entries from the map while
    // this loop walks it; running joins are cancelled too.
    OnDestroy {
      mainHandler.post {
        exports.keys.toList().forEach { cancelExport(it) }
        joins.forEach { runCatching { it.cancel() } }
        joins.clear()
      }
    }
  }

  /**
   * Missing or unparsable metadata reads as 0, so a file without video yields a width, height and
   * duration of 0, which startExport and startJoin check for. The retriever is released even when
   * a read throws.
   */
  private fun readInfo(uri: String): VideoInfo {
    val retriever = createRetriever(uri)
    try {
      val rawWidth = readMetadataLong(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
      val rawHeight = readMetadataLong(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
      // Normalized to 0..359.
      val rotation = ((readMetadataLong(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt() % 360) + 360) % 360

      // Metadata dimensions are raw-frame dimensions — swap for display.
      val swapped = rotation % 180 != 0
      // Example: a raw rotation of -90 becomes 270, so a 1920x1080 raw frame is reported as
      // 1080x1920.
      return VideoInfo(
        width = if (swapped) rawHeight else rawWidth,
        height = if (swapped) rawWidth else rawHeight,
        duration = readMetadataLong(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION),
        rotation = rotation,
        hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes",
      )
    } finally {
      retriever.release()
    }
  }

  /**
   * Null and non-numeric values both become 0.
   */
  private fun readMetadataLong(retriever: MediaMetadataRetriever, key: Int): Long {
    return retriever.extractMetadata(key)?.toLongOrNull() ?: 0L
  }

  /**
   * The caller owns the returned retriever and must release it; when setDataSource fails, the
   * retriever is released here and a MaskException with code ERR_READ is thrown instead.
   */
  private fun createRetriever(uri: String): MediaMetadataRetriever {
    val retriever = MediaMetadataRetriever()
    val parsed = Uri.parse(uri)
    try {
      // Content and other schemes go through the resolver, plain paths straight to the file.
      if (parsed.scheme != null && parsed.scheme != "file") {
        retriever.setDataSource(context, parsed)
        return retriever
      }
      // A file URI or a string with no scheme uses the path part, and falls back to the raw string
      // when parsing gives no path.
      retriever.setDataSource(parsed.path ?: uri)
      return retriever
    } catch (error: Throwable) {
      retriever.release()
      throw MaskException("ERR_READ", "The video could not be read", error)
    }
  }

  // Frame rate of the first video track, or null when it is unknown.
  private fun getFrameRate(uri: String): Double? {
    // Only the first track whose MIME starts with video/ is checked; any exception, including an
    // unreadable source, yields null rather than failing the caller.
    val extractor = MediaExtractor()
    try {
      val parsed = Uri.parse(uri)
      if (parsed.scheme != null && parsed.scheme != "file") {
        extractor.setDataSource(context, parsed, null)
      } else {
        extractor.setDataSource(parsed.path ?: uri)
      }
      for (i in 0 until extractor.trackCount) {
        val format = extractor.getTrackFormat(i)
        val mime = format.getString(MediaFormat.KEY_MIME)
        if (mime != null && mime.startsWith("video/")) {
          if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            return null
          }
          // The rate may be stored as an integer or as a float.
          return try {
            format.getInteger(MediaFormat.KEY_FRAME_RATE).toDouble()
          } catch (_: ClassCastException) {
            format.getFloat(MediaFormat.KEY_FRAME_RATE).toDouble()
          }
        }
      }
      return null
    } catch (_: Throwable) {
      return null
    } finally {
      extractor.release()
    }
  }

  // One frame per slot, spread evenly across the clip, JPEG in the cache.
  // Frames that can't be decoded reuse the previous one.
  private fun extractStrip(uri: String, count: Int, height: Int): List<String> {
    // Metadata is read first for the aspect and duration, so an unreadable file throws before the
    // cache folder is cleared.
    val info = readInfo(uri)

    // URIs returned by an earlier call stop pointing at files once this folder is deleted.
    val dir = File(context.cacheDir, "media-video/strip")
    // Each call replaces the previous strip.
    dir.deleteRecursively()

    val retriever = createRetriever(uri)
    try {
      val frames = mutableListOf<String>()
      // A count of 0 or less still yields one slot.
      val slots = count.coerceAtLeast(1)
      // Clips under a minute seek to the closest frame, while longer ones take the nearest sync
      // frame, which may lie away from the slot's time.
      val exact = info.duration < 60_000L
      for (i in 0 until slots) {
        // Each slot samples its midpoint: 4 slots on a 10,000 ms clip give 1,250,000, 3,750,000,
        // 6,250,000 and 8,750,000 microseconds.
        val timeUs = ((i + 0.5) / slots * info.duration * 1000).toLong()
        val frame = getFrame(retriever, timeUs, info, height, exact)

        if (frame == null) {
          // A failed first frame adds nothing, so the list can hold fewer entries than slots, and
          // it is empty if every frame fails.
          frames.lastOrNull()?.let { frames.add(it) }
          continue
        }

        frames.add(saveBitmap(frame, dir))
        frame.recycle()
      }

      return frames
    } finally {
      retriever.release()
    }
  }

  /**
   * The time is clamped into 0..duration before conversion, so 12,500.0 on a 10,000 ms clip reads
   * at 10,000,000 us. Each call adds a new file to the still folder and does not remove older
   * ones.
   */
  private fun captureFrame(uri: String, timeMs: Double, height: Int): String {
    val info = readInfo(uri)
    val retriever = createRetriever(uri)
    try {
      val timeUs = (timeMs.coerceIn(0.0, info.duration.toDouble()) * 1000).toLong()
      val frame = getFrame(retriever, timeUs, info, height, exact = true)
        ?: throw MaskException("ERR_FRAME", "The frame could not be read", null)
      val saved = saveBitmap(frame, File(context.cacheDir, "media-video/still"))
      frame.recycle()
      return saved
    } finally {
      retriever.release()
    }
  }

  /**
   * Returns null instead of throwing on any decode failure, and leaves the fallback to the caller.
   */
  private fun getFrame(
    retriever: MediaMetadataRetriever,
    timeUs: Long,
    info: VideoInfo,
    height: Int,
    exact: Boolean,
  ): Bitmap? {
    // Decode straight to the requested height, keeping the display aspect.
    val option = if (exact) MediaMetadataRetriever.OPTION_CLOSEST else MediaMetadataRetriever.OPTION_CLOSEST_SYNC
    // A 1080x1920 display size at height 160 gives aspect 0.5625 and a 90x160 frame. A requested
    // height of 0 becomes 1, and a zero height in info falls back to a square aspect.
    val aspect = if (info.height > 0) info.width.toDouble() / info.height else 1.0
    val targetHeight = max(1, height)
    val targetWidth = max(1, (targetHeight * aspect).roundToInt())

    return try {
      // Older API levels decode at full size and scale afterwards; the full frame is freed unless
      // the scaled result is the same object.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        retriever.getScaledFrameAtTime(timeUs, option, targetWidth, targetHeight)
      } else {
        val frame = retriever.getFrameAtTime(timeUs, option) ?: return null
        val scaled = Bitmap.createScaledBitmap(frame, targetWidth, targetHeight, true)
        if (scaled !== frame) {
          frame.recycle()
        }
        scaled
      }
    } catch (_: Throwable) {
      null
    }
  }

  /**
   * Writes at JPEG quality 80 under a random UUID name, so files from separate calls do not clash,
   * and returns a file URI.
   */
  private fun saveBitmap(bitmap: Bitmap, dir: File): String {
    dir.mkdirs()
    val file = File(dir, "${UUID.randomUUID()}.jpg")
    FileOutputStream(file).use { out ->
      bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
    }
    return Uri.fromFile(file).toString()
  }

  // Whole, even sizes of at least 2.
  private fun toEvenDimension(value: Double): Int {
    // Example: 101.0 halves to 50.5, which rounds to 51 and gives 102; 1.0 gives 0 after doubling
    // and is raised to 2.
    return max(2, (value / 2).roundToInt() * 2)
  }

  /**
   * Runs on the calling thread: it reads metadata, clamps the crop, works out the output size and
   * builds the effect chain and composition, then posts runExport. A video with no picture or an
   * unreadable mask or overlay throws here, before any transformer exists.
   */
  private fun startExport(options: ExportOptions, promise: Promise) {
    val info = readInfo(options.uri)
    if (info.width <= 0 || info.height <= 0) {
      throw MaskException("ERR_READ", "The video has no picture", null)
    }

    // Clamp the crop inside the frame, at least 2x2.
    val cropX = (options.crop?.x ?: 0.0).coerceIn(0.0, info.width - 2.0)
    val cropY = (options.crop?.y ?: 0.0).coerceIn(0.0, info.height - 2.0)
    // On a 1920x1080 frame, x 1900 with width 500 gives cropW 20. An x past 1918 is pulled back to
    // 1918, so at least a 2-pixel strip remains.
    val cropW = (options.crop?.width ?: info.width.toDouble()).coerceIn(2.0, info.width - cropX)
    val cropH = (options.crop?.height ?: info.height.toDouble()).coerceIn(2.0, info.height - cropY)
    // Snapped to quarter turns and normalized to 0..359.
    val rotation = ((options.rotate / 90.0).roundToInt() * 90 % 360 + 360) % 360
    // Example: rotate 100 is 1.11 turns and rounds to 1, giving 90, while -90 becomes 270. Odd
    // quarter turns swap the display width and height.
    val turned = rotation % 180 != 0
    val displayWidth = if (turned) cropH else cropW
    val displayHeight = if (turned) cropW else cropH

    // Cap the longer display edge, keeping the crop's aspect.
    val scale = min(1.0, options.maxEdge.toDouble() / max(displayWidth, displayHeight))
    // A 1920x1080 display with maxEdge 1280 gives scale 0.667 and 1280x720. A smaller source keeps
    // its size, because min caps scale at 1.
    val outWidth = toEvenDimension(displayWidth * scale)
    val outHeight = toEvenDimension(displayHeight * scale)

    // Effects apply in the order they are added: frame drop, crop, rotation, mirror, resize, then
    // mask and overlay on the final output size.
    val effects = mutableListOf<Effect>()

    // Drop frames only when the source is faster than the limit or its rate is unknown.
    options.maxFps?.takeIf { it > 0.0 }?.let { maxFps ->
      val fps = getFrameRate(options.uri)
      // The 0.5 margin stops a nominal rate from triggering drops: with maxFps 30, a 30.3 fps
      // source is left alone and a 30.6 fps source is thinned.
      if (fps == null || fps > maxFps + 0.5) {
        effects.add(FrameDropEffect.createDefaultFrameDropEffect(maxFps.toFloat()))
      }
    }

    // A crop that keeps the whole frame is left alone.
    if (!(cropX <= 0.5) || !(cropY <= 0.5) || !(cropW >= info.width - 0.5) || !(cropH >= info.height - 0.5)) {
      // Crop takes coordinates from -1 to 1 with y pointing up. On a 1000x800 frame, x 250, width
      // 500, y 0 and height 400 give left -0.5, right 0.5, bottom 0 and top 1.
      effects.add(
        Crop(
          (cropX / info.width * 2 - 1).toFloat(),
          ((cropX + cropW) / info.width * 2 - 1).toFloat(),
          (1 - (cropY + cropH) / info.height * 2).toFloat(),
          (1 - cropY / info.height * 2).toFloat(),
        )
      )
    }

    if (rotation != 0) {
      // The requested turn is passed as 360 minus itself, so 90 is set as 270 degrees.
      effects.add(ScaleAndRotateTransformation.Builder().setRotationDegrees((360 - rotation).toFloat()).build())
    }

    if (options.mirror) {
      // Added after the rotation, so the flip runs across the vertical axis of the already turned
      // picture.
      effects.add(ScaleAndRotateTransformation.Builder().setScale(-1f, 1f).build())
    }

    // Fixes the output at outWidth x outHeight; the mask and overlay below are loaded at the same
    // size so that they match it.
    effects.add(Presentation.createForWidthAndHeight(outWidth, outHeight, 2))

    options.hideMaskUri?.let { maskUri ->
      val mask = loadBitmap(maskUri, outWidth, outHeight)
        ?: throw MaskException("ERR_MASK", "The mask could not be read", null)
      // The second argument is the larger of 8 and a fortieth of the longer output edge, which is
      // 32 for a 1280x720 output.
      effects.add(MaskEffect(mask, max(8f, max(outWidth, outHeight) / 40f)))
    }

    options.overlayUri?.let { overlayUri ->
      val overlay = loadBitmap(overlayUri, outWidth, outHeight)
        ?: throw MaskException("ERR_OVERLAY", "The drawing could not be read", null)
      effects.add(OverlayEffect(ImmutableList.of(BitmapOverlay.createStaticBitmapOverlay(overlay))))
    }

    val startMs = max(0.0, options.startMs).toLong()
    // An end at or before the start means the clip's full duration, and any other end is capped at
    // the duration. A start of 2000 with an end of 0 on a 10,000 ms clip exports 8,000 ms.
    val endMs = if (options.endMs > options.startMs) min(options.endMs.toLong(), info.duration) else info.duration

    val clipeo = MediaItem.Builder()
      .setUri(options.uri.toSourceUri())
      .setClippingConfiguration(
        MediaItem.ClippingConfiguration.Builder()
          .setStartPositionMs(startMs)
          .setEndPositionMs(endMs)
          .build()
      )
      .build()

    val media = EditedMediaItem.Builder(clipeo)
      .setRemoveAudio(options.mute || !info.hasAudio)
      .setEffects(
        Effects(
          listOf(),
          effects,
        )
      )
      .build()

    val composition = Composition.Builder(EditedMediaItemSequence.Builder(media).build()).setHdrMode(2).build()

    // Without a positive requested bitrate, the default is width times height times 3, which is
    // 2,764,800 for 1280x720.
    val bitrate = options.bitrate?.takeIf { it > 0 } ?: (outWidth * outHeight * 3.0).toInt()

    val dir = File(context.cacheDir, "media-video/export").apply { mkdirs() }
    val file = File(dir, "${UUID.randomUUID()}.mp4")
    val id = options.id
    // Used only when the finished export reports no duration.
    val durationMs = endMs - startMs
    mainHandler.post {
      runExport(id, promise, bitrate, file, composition, outWidth, outHeight, durationMs)
    }
  }

  private fun String.toSourceUri(): Uri {
    val parsed = Uri.parse(this)
    return if (parsed.scheme == null) Uri.fromFile(File(this)) else parsed
  }

  /**
   * Runs on the main thread. It rejects a duplicate id, then builds an H.264/AAC transformer with
   * the requested bitrate and encoder fallback, registers the job, starts it and schedules the
   * progress ticks. Every failure path rejects the promise and leaves no entry in exports.
   */
  private fun runExport(
    id: String,
    promise: Promise,
    videoBitrate: Int,
    file: File,
    composition: Composition,
    width: Int,
    height: Int,
    durationMs: Long,
  ) {
    // Only one export per id at a time.
    if (exports.containsKey(id)) {
      promise.reject(MaskException("ERR_BUSY", "An export with this id is already running", null))
      return
    }

    val transformer = try {
      Transformer.Builder(context)
        .setVideoMimeType("video/avc")
        .setAudioMimeType("audio/mp4a-latm")
        .setEncoderFactory(
          DefaultEncoderFactory.Builder(context)
            .setRequestedVideoEncoderSettings(
              VideoEncoderSettings.Builder()
                .setBitrate(videoBitrate)
                .build()
            )
            .setEnableFallback(true)
            .build()
        )
        .addListener(ExportListener(this, id, promise, file, width, height, durationMs))
        .build()
    } catch (error: Throwable) {
      promise.reject(MaskException("ERR_EXPORT", error.message ?: "The export could not start", error))
      return
    }

    // Registered before the start so the listener can find the job.
    exports[id] = ExportJob(transformer, promise, file)

    try {
      transformer.start(composition, file.absolutePath)
    } catch (error: Throwable) {
      // Removed so that a later call with the same id is not rejected as busy.
      exports.remove(id)
      promise.reject(MaskException("ERR_EXPORT", error.message ?: "The export could not start", error))
      return
    }

    val progress = ProgressHolder()
    // The first tick comes 200 ms after the start. A value of 45 in progress.progress is sent as a
    // fraction of 0.45.
    mainHandler.postDelayed(ProgressRunnable(this, id, progress), 200L)
  }

  /**
   * Pieces with no duration or no width are skipped without error, and the join fails only if none
   * remain. As in startExport, reading happens on the calling thread and the transformer work is
   * posted.
   */
  private fun startJoin(uris: List<String>, promise: Promise) {
    val items = uris.map { it to readInfo(it) }.filter { it.second.duration > 0L && it.second.width > 0 }
    if (items.isEmpty()) {
      throw MaskException("ERR_JOIN", "Nothing to join", null)
    }

    // The first piece's size is reported for the result.
    val size = items.first().second
    // Audio stays only on pieces that have it, and only if any piece does.
    val withAudio = items.any { it.second.hasAudio }
    // Pieces are placed back to back in one sequence, in the given order.
    val sequences = items.map { (uri, piece) ->
      EditedMediaItem.Builder(MediaItem.fromUri(uri.toSourceUri()))
        .setRemoveAudio(!withAudio || !piece.hasAudio)
        .build()
    }
    val composition = Composition.Builder(EditedMediaItemSequence.Builder(sequences).build()).build()

    // Sum of the per-piece metadata durations; it is used for the bitrate and as the fallback
    // result duration.
    val totalDuration = items.sumOf { it.second.duration }
    val totalBytes = items.sumOf { (uri, _) ->
      val parsed = Uri.parse(uri)
      // Content and other schemes are measured through the resolver, as readInfo reads them; a size
      // that cannot be read counts as 0, as File.length gives for a missing file.
      if (parsed.scheme != null && parsed.scheme != "file") {
        runCatching { context.contentResolver.openFileDescriptor(parsed, "r")?.use { it.statSize } }.getOrNull() ?: 0L
      } else {
        File(parsed.path ?: uri).length()
      }
    }
    // The average source bitrate in bits per second, clamped to 300,000..4,000,000: for example,
    // 10,000,000 bytes over 20,000 ms gives 4,000,000.
    val bitrate = if (totalDuration > 0) ((totalBytes * 8 * 1000) / totalDuration).toInt().coerceIn(300_000, 4_000_000) else 1_000_000

    val dir = File(context.cacheDir, "media-video/export").apply { mkdirs() }
    val file = File(dir, "${UUID.randomUUID()}.mp4")
    mainHandler.post { runJoin(bitrate, promise, composition, file, size, totalDuration) }
  }

  /**
   * Follows runExport but has no id, no duplicate check and no progress events; the transformer is
   * tracked in joins so that OnDestroy can cancel it.
   */
  private fun runJoin(
    videoBitrate: Int,
    promise: Promise,
    composition: Composition,
    file: File,
    size: VideoInfo,
    durationMs: Long,
  ) {
    // Created before the transformer because the builder takes it as an argument, which is why the
    // transformer is attached to it afterwards.
    val listener = JoinListener(this, promise, file, size, durationMs)
    val transformer = try {
      Transformer.Builder(context)
        .setVideoMimeType("video/avc")
        .setAudioMimeType("audio/mp4a-latm")
        .setEncoderFactory(
          DefaultEncoderFactory.Builder(context)
            .setRequestedVideoEncoderSettings(
              VideoEncoderSettings.Builder()
                .setBitrate(videoBitrate)
                .build()
            )
            .setEnableFallback(true)
            .build()
        )
        .addListener(listener)
        .build()
    } catch (error: Throwable) {
      promise.reject(MaskException("ERR_JOIN", error.message ?: "The join could not start", error))
      return
    }

    // The listener removes the transformer from the running set when it finishes.
    listener.transformer = transformer
    joins.add(transformer)

    try {
      transformer.start(composition, file.absolutePath)
    } catch (error: Throwable) {
      // Removed so that OnDestroy does not try to cancel a transformer that failed to start.
      joins.remove(transformer)
      promise.reject(MaskException("ERR_JOIN", error.message ?: "The join could not start", error))
    }
  }

  // Loads an image file scaled to exactly the given size.
  private fun loadBitmap(uri: String, width: Int, height: Int): Bitmap? {
    // Only the path part is read, through decodeFile, and a decode failure returns null for the
    // caller to turn into an error. The image is stretched to width x height even when its aspect
    // differs.
    val path = Uri.parse(uri).path ?: uri
    val raw = BitmapFactory.decodeFile(path) ?: return null
    // An image already at the exact size is returned as is.
    if (raw.width == width && raw.height == height) {
      return raw
    }

    // filter = true → bilinear.
    val scaled = Bitmap.createScaledBitmap(raw, width, height, true)
    if (scaled !== raw) {
      raw.recycle()
    }
    return scaled
  }

  /**
   * Removing the job first means a listener callback that arrives later finds no entry and
   * returns, and the ticker stops at its next run, so the promise is rejected only once here.
   * Errors from cancel are ignored, so the file is still deleted and the promise still rejected.
   */
  private fun cancelExport(id: String) {
    val job = exports.remove(id) ?: return
    try {
      job.transformer.cancel()
    } catch (_: Throwable) {}
    job.file.delete()
    job.promise.reject(MaskException("ERR_CANCELLED", "The export was cancelled", null))
  }

  // One ticker per export.
  private class ProgressRunnable(
    private val module: MediaVideoModule,
    private val id: String,
    private val progress: ProgressHolder,
  ) : Runnable {
    override fun run() {
      // A missing job ends the loop because nothing is reposted; ticking stops this way after
      // cancel, completion or error.
      val job = module.exports[id] ?: return
      // An event is sent only when getProgress returns 2; any other result waits for the next
      // tick.
      if (job.transformer.getProgress(progress) == 2) {
        module.sendEvent(
          "onProgress",
          mapOf(
            "id" to id,
            "fraction" to progress.progress / 100.0,
          )
        )
      }
      // Reposts itself every 200 ms while the job stays registered.
      module.mainHandler.postDelayed(this, 200L)
    }
  }

  /**
   * Each callback settles the promise only if it is the first to remove the id, so a cancelled
   * export is never resolved or rejected a second time.
   */
  private class ExportListener(
    private val module: MediaVideoModule,
    private val id: String,
    private val promise: Promise,
    private val file: File,
    private val width: Int,
    private val height: Int,
    private val fallbackDuration: Long,
  ) : Transformer.Listener {
    override fun onCompleted(composition: Composition, result: ExportResult) {
      if (module.exports.remove(id) == null) {
        return
      }
      // Falls back to the clip length when no duration is reported.
      val durationMs = if (result.durationMs > 0L) result.durationMs else fallbackDuration
      promise.resolve(
        mapOf(
          "uri" to Uri.fromFile(file).toString(),
          "width" to width,
          "height" to height,
          "duration" to durationMs,
        )
      )
    }

    /**
     * The partial output file is deleted before the promise is rejected.
     */
    override fun onError(composition: Composition, result: ExportResult, exception: ExportException) {
      if (module.exports.remove(id) == null) {
        return
      }
      file.delete()
      promise.reject(MaskException("ERR_EXPORT", exception.message ?: "The export failed", exception))
    }
  }

  /**
   * Unlike ExportListener it settles the promise on every callback, and it reports the given
   * info's width and height rather than the encoded size.
   */
  private class JoinListener(
    private val module: MediaVideoModule,
    private val promise: Promise,
    private val file: File,
    private val info: VideoInfo,
    private val fallbackDuration: Long,
  ) : Transformer.Listener {
    /**
     * Attached after the build because the listener must exist first; it is used only to drop the
     * entry from joins.
     */
    var transformer: Transformer? = null

    override fun onCompleted(composition: Composition, result: ExportResult) {
      transformer?.let { module.joins.remove(it) }
      val durationMs = if (result.durationMs > 0L) result.durationMs else fallbackDuration
      promise.resolve(
        mapOf(
          "uri" to Uri.fromFile(file).toString(),
          "width" to info.width,
          "height" to info.height,
          "duration" to durationMs,
        )
      )
    }

    override fun onError(composition: Composition, result: ExportResult, exception: ExportException) {
      transformer?.let { module.joins.remove(it) }
      file.delete()
      promise.reject(MaskException("ERR_JOIN", exception.message ?: "The pieces could not be joined", exception))
    }
  }

  /**
   * Width and height are display-oriented (swapped for quarter turns), duration is in
   * milliseconds, and any missing metadata is 0.
   */
  private class VideoInfo(
    val width: Int,
    val height: Int,
    val duration: Long,
    val rotation: Int,
    val hasAudio: Boolean,
  )

  /**
   * Holds what cancelExport needs: the transformer to stop, the partial file to delete and the
   * promise to reject.
   */
  private class ExportJob(
    val transformer: Transformer,
    val promise: Promise,
    val file: File,
  )
}
