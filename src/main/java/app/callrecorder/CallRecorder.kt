/*
 * start opens the sound sources, the muxer, the journal and the encoders, then starts a handler
 * thread whose mixLoop runs mixBlock once for each 20 ms of elapsedRealtime that has passed.
 * pause, resume, setHeld, setMicMuted and switchSource only set volatile fields that the mixer
 * thread reads. pause, resume and stop first call catchUp, so blocks that ended earlier are mixed
 * under the old state. stop joins the mixer thread, finishes the encoders on its own thread, then
 * renames the file. Audio times come from a count of encoded samples; video times come from the
 * frame clock, less the paused spans.
 */
package app.callrecorder

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.Surface
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Records one call into [output] (a ".part." file). Sound comes from the WebRTC taps (the peer's
 * audio and the local microphone as WebRTC captures them), or the remote tracks' sinks, the
 * microphone and the app's own audio; each source is a [Lane] that is decoded, resampled to 48 kHz
 * and mixed as each 20 ms block ends, then encoded to AAC. The picture comes from the screen capture
 * or, with a [PictureSpec], from the call's own video tracks, encoded to H.264. Every packet goes to the
 * MP4 muxer and into the [CallJournal], so a recording that is cut off can still be recovered; a
 * finished recording loses ".part." from its name.
 */
class CallRecorder(
  private val context: Context,
  private val projection: MediaProjection?,
  private val video: Boolean,
  private val microphone: Boolean,
  private val appAudio: Boolean,
  private val output: File,
  @Volatile private var micMuted: Boolean,
  @Volatile private var picture: PictureSpec?,
  private val remoteTracks: List<*>,
  private val webRtcModule: Any?,
  private val onSystemStop: () -> Unit,
) {
  /**
   * Filled only by openAudioSources; pullRecord feeds the first lane of a role, and stop reports
   * verdicts and levels from these lanes.
   */
  private val lanes = mutableListOf<Lane>()
  /**
   * Undo actions returned by SinkFactory; release runs each one once.
   */
  private val releases = mutableListOf<() -> Unit>()
  private var audioTap: AudioTapRecorder? = null
  private var microphoneRecord: AudioRecord? = null
  private var appAudioRecord: AudioRecord? = null
  private var audioEncoder: MediaCodec? = null
  private var videoEncoder: MediaCodec? = null
  private var virtualDisplay: VirtualDisplay? = null
  private var renderer: PreviewRenderer? = null
  private val pictureTaps = mutableListOf<VideoSinkTap>()
  private var muxer: MediaMuxer? = null
  private var journal: CallJournal? = null
  /**
   * Muxer track indexes, -1 until addTrack has added that encoder's output format.
   */
  private var audioTrack = -1
  private var videoTrack = -1
  /**
   * True once the muxer has started; packets drained before then are released without being
   * written.
   */
  private var muxing = false
  private var thread: HandlerThread? = null
  /**
   * Set by start and cleared by stop and release; the mixer thread checks it before every block,
   * and the projection callback checks it before stopping.
   */
  @Volatile private var running = false
  @Volatile private var paused = false
  @Volatile private var held = false
  /** Device time at which the next block to mix starts. */
  @Volatile private var next = 0L
  /**
   * Samples handed to the AAC encoder; only this count sets audio timestamps and the audio
   * duration.
   */
  private var framesEncoded = 0L
  // The video's times are on the clock that stamps the frames reaching an encoder's surface: System.nanoTime.
  private var videoStartNs = 0L
  /**
   * Total of the finished pauses; pauseStartedNs and resumedNs bound only the latest pause, all on
   * System.nanoTime.
   */
  @Volatile private var pausedNs = 0L
  @Volatile private var pauseStartedNs = 0L
  @Volatile private var resumedNs = 0L
  /**
   * Reused by every drain call, which runs on one thread at a time: the mixer thread, or stop
   * after the join.
   */
  private val info = MediaCodec.BufferInfo()

  /** Starts every source and the encoders; [checkPermissions] refuses sound sources without RECORD_AUDIO. */
  fun start(checkPermissions: Boolean) {
    // Checked even when checkPermissions is false, so the platform microphone and app audio open
    // only with the permission; the WebRTC taps are tried without it.
    val micAllowed = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    if (checkPermissions && (microphone || appAudio) && !micAllowed) {
      throw RecorderException("ERR_PERMISSION", "No permission to record audio")
    }
    try {
      openAudioSources(micAllowed)
      // A sound-only recording needs at least one lane, or there is nothing to encode.
      if (!video && lanes.isEmpty()) throw RecorderException("ERR_NO_SOURCE", "No sound source could be opened")
      // Created before the encoders, because addTrack registers each encoder's format with both.
      muxer = MediaMuxer(output.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
      journal = CallJournal.createJournal(output, video)
      // With no lanes there is no audio track, so addTrack waits only for the video track before
      // it starts the muxer.
      if (lanes.isNotEmpty()) audioEncoder = createAudioEncoder()
      projection?.registerCallback(object : MediaProjection.Callback() {
        override fun onStop() {
          // release clears running before it stops the projection, so only a stop from outside
          // reaches onSystemStop.
          if (running) onSystemStop()
        }
      }, Handler(Looper.getMainLooper()))
      if (video) openVideo()
      running = true
      // The first block is mixed once 20 ms of elapsedRealtime have passed from this point.
      next = SystemClock.elapsedRealtimeNanos()
      // mixLoop posts its first run onto the new thread's looper.
      thread = HandlerThread("CallRecorder-mix").apply { start() }.also { mixLoop(Handler(it.looper)) }
    } catch (error: Throwable) {
      // Any failure undoes whatever was opened, deletes the partial file and rethrows.
      release()
      output.delete()
      throw error
    }
  }

  fun pause() {
    if (paused) return
    // Blocks that ended before the pause are mixed and encoded first.
    catchUp()
    // Taken on System.nanoTime, the video frames' clock, so drain can drop frames stamped after
    // it.
    pauseStartedNs = System.nanoTime()
    paused = true
  }

  fun resume() {
    if (!paused) return
    catchUp()
    resumedNs = System.nanoTime()
    // Adds the span that just ended: paused at 10 s and resumed at 13 s adds 3 s.
    pausedNs += resumedNs - pauseStartedNs
    paused = false
  }

  fun setMicMuted(muted: Boolean) {
    // mixBlock reads this at the next block and mixes the microphone lane with its muted flag set.
    micMuted = muted
  }

  /** While held (the app is in the background) the picture keeps its last frame; sound goes on. */
  fun setHeld(held: Boolean) {
    this.held = held
  }

  fun switchSource(spec: PictureSpec?) {
    // renderPicture reads this at the next block; a null spec stops new pictures from being drawn.
    picture = spec
  }

  /** Ends the recording and returns what JS gets: the finished file and what was heard. */
  fun stop(): Map<String, Any?> {
    // Mixes every block that ended before stop, while the thread still runs.
    catchUp()
    // If the recording is stopped while paused, the video duration ends where the pause began.
    val endNs = if (paused) pauseStartedNs else System.nanoTime()
    running = false
    // quitSafely lets the current run finish and join waits for it, so the encoders are finished
    // with no mixBlock running alongside.
    thread?.quitSafely()
    thread?.join()
    val durationUs = try {
      finishEncoders()
      // With audio, the duration comes from samples: 48,000 encoded samples give 1,000,000 µs.
      // Without audio, it is wall time from the video start, less all pauses.
      if (audioEncoder != null) (framesEncoded * 1_000_000L) / SAMPLE_RATE else (endNs - videoStartNs - pausedNs) / 1000
    } finally {
      // Everything is released even when finishing the encoders throws.
      release()
    }
    // Every ".part." in the name becomes ".": call.part.mp4 becomes call.mp4.
    val file = File(output.parentFile, output.name.replace(".part.", "."))
    // If the muxer never started or the rename fails, the file is deleted and ERR_EMPTY is thrown.
    if (!muxing || !output.renameTo(file)) {
      output.delete()
      throw RecorderException("ERR_EMPTY", "Nothing was recorded")
    }
    // The journal is deleted only after a successful rename, so any earlier failure leaves it for
    // recovery.
    journal?.file?.delete()
    // A role is heard when any of its lanes was.
    val verdicts = lanes.groupBy { it.role.name.lowercase() }
      .mapValues { (_, roleLanes) -> roleLanes.maxOf { it.stats.classify() }.name.lowercase() }
    // maxOf above takes the verdict declared last among a role's lanes, so SILENT and OK give
    // "ok". Size and duration go out as Doubles, the duration in whole milliseconds.
    return mapOf(
      "uri" to "file://${file.path}",
      "path" to file.path,
      "size" to file.length().toDouble(),
      "durationMs" to (durationUs / 1000).toDouble(),
      "mimeType" to if (video) "video/mp4" else "audio/mp4",
      "hasVideo" to video,
      "audio" to verdicts,
      "microphoneLevel" to peakLevel(lanes, LaneRole.MICROPHONE),
      "remoteLevel" to peakLevel(lanes, LaneRole.REMOTE),
    )
  }

  @SuppressLint("MissingPermission")
  private fun openAudioSources(micAllowed: Boolean) {
    // Rings that the WebRTC tap writes into; the local ring exists only when the microphone is
    // asked for.
    val remote = ByteRingBuffer()
    val webRtcLocal = if (microphone) ByteRingBuffer() else null
    val tap = AudioTapRecorder(remote, webRtcLocal)
    var webRtcMicrophone = false
    // The tap is preferred; per-track sinks are tried only when it is unavailable or fails to
    // start.
    if (AudioTapRecorder.available() && tap.start()) {
      audioTap = tap
      lanes += Lane(LaneRole.REMOTE, remote)
      if (webRtcLocal != null) {
        lanes += Lane(LaneRole.MICROPHONE, webRtcLocal)
        webRtcMicrophone = true
      }
    } else if (webRtcModule != null && remoteTracks.isNotEmpty()) {
      // One lane per track, so that the tracks are summed.
      for ((pcId, trackId) in remoteTracks.filterIsInstance<Pair<*, *>>()) {
        val ring = ByteRingBuffer()
        // A track whose sink cannot be added returns null and gets no lane. The casts throw,
        // failing start, when an id has another type.
        SinkFactory.addTrackSink(webRtcModule, pcId as Int, trackId as String, ring)?.let {
          releases += it
          lanes += Lane(LaneRole.REMOTE, ring)
        }
      }
      if (webRtcLocal != null) {
        // The local ring then receives the sink's blocks; a null result leaves the microphone to
        // the platform record below.
        SinkFactory.registerAudioSink(webRtcLocal)?.let {
          releases += it
          lanes += Lane(LaneRole.MICROPHONE, webRtcLocal)
          webRtcMicrophone = true
        }
      }
    }
    // The platform microphone opens only when WebRTC gives no local sound, so there is at most one
    // microphone lane; pullRecord fills its ring.
    if (microphone && !webRtcMicrophone && micAllowed) {
      microphoneRecord = openRecord(AudioRecord.Builder().setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION))
        ?.also { lanes += Lane(LaneRole.MICROPHONE, ByteRingBuffer()) }
    }
    // Playback capture needs Android 10, a projection and RECORD_AUDIO; it captures media and call
    // audio.
    if (appAudio && projection != null && micAllowed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      val capture = AudioPlaybackCaptureConfiguration.Builder(projection)
        .addMatchingUsage(android.media.AudioAttributes.USAGE_MEDIA)
        .addMatchingUsage(android.media.AudioAttributes.USAGE_VOICE_COMMUNICATION)
        .build()
      appAudioRecord = openRecord(AudioRecord.Builder().setAudioPlaybackCaptureConfig(capture))
        ?.also { lanes += Lane(LaneRole.APP_AUDIO, ByteRingBuffer()) }
    }
  }

  @SuppressLint("MissingPermission")
  private fun openRecord(builder: AudioRecord.Builder): AudioRecord? = try {
    val format = AudioFormat.Builder()
      .setSampleRate(SAMPLE_RATE)
      .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
      .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
      .build()
    // At least FRAME * 8 bytes: 7,680 bytes, which is 80 ms of 16-bit mono at 48 kHz.
    val size = maxOf(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME * 8)
    // Recording starts at once; any exception yields null, and the caller then adds no lane.
    builder.setAudioFormat(format).setBufferSizeInBytes(size).build().also { it.startRecording() }
  } catch (error: Exception) {
    Log.w("CallRecorder", "An audio source could not be opened", error)
    null
  }

  private fun createAudioEncoder(): MediaCodec {
    // Mono AAC at 48 kHz, the mixer's own rate, so the mix goes to the encoder without conversion.
    val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1)
    format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
    format.setInteger(MediaFormat.KEY_BIT_RATE, 64_000)
    // 1,920 bytes: one mixed block of 960 16-bit samples.
    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME * 2)
    return MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC).apply {
      configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
      start()
    }
  }

  private fun openVideo() {
    val metrics = context.resources.displayMetrics
    // The width is capped at 1280 and rounded down to a multiple of 16; the height keeps the
    // screen's ratio and is also a multiple of 16, so 1080 × 2400 gives 1072 × 2368.
    val width = (minOf(metrics.widthPixels, 1280) / 16) * 16
    val height = (width.toLong() * metrics.heightPixels / metrics.widthPixels / 16 * 16).toInt()
    val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
    format.setInteger(MediaFormat.KEY_BIT_RATE, 2_000_000)
    format.setInteger(MediaFormat.KEY_FRAME_RATE, 30)
    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
    val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
    encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
    // MediaCodec allows the input surface to be created only between configure and start.
    val surface: Surface = encoder.createInputSurface()
    encoder.start()
    videoEncoder = encoder
    // Start of the video timeline, which drain subtracts from every frame time.
    videoStartNs = System.nanoTime()
    val spec = picture
    // With a spec, the renderer draws the call's tracks; the local track is attached with peer
    // connection id 0, matching renderPicture's "0:" key.
    if (spec != null && webRtcModule != null) {
      renderer = PreviewRenderer(surface, width, height)
      for ((pcId, trackId) in spec.remoteVideoTracks) VideoSinkTap.attach(webRtcModule, pcId, trackId)?.let { pictureTaps += it }
      spec.localVideoTrackId?.let { id -> VideoSinkTap.attach(webRtcModule, 0, id)?.let { pictureTaps += it } }
    } else {
      // Without a spec, the screen is mirrored, which needs a projection; without one, start
      // fails.
      val screen = projection ?: throw RecorderException("ERR_UNAVAILABLE", "No screen capture for the video")
      virtualDisplay = screen.createVirtualDisplay(
        "CallRecorder", width, height, metrics.densityDpi,
        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null,
      )
    }
  }

  /**
   * At the end of every 20 ms block of device time: takes in what each source gave, mixes the block
   * and hands it to the encoders; then sleeps until the next block ends.
   */
  private fun mixLoop(handler: Handler) {
    // Scratch buffers are allocated once and reused by every block: 7,680 bytes and 3,840 floats,
    // four blocks' worth.
    val bytes = ByteArray(FRAME * 2 * 4)
    val floats = FloatArray(FRAME * 4)
    val mix = IntArray(FRAME)
    handler.post(object : Runnable {
      override fun run() {
        try {
          // Mixes every block that has fully ended: when now is 65 ms past next, three blocks are
          // mixed at once.
          while (running && SystemClock.elapsedRealtimeNanos() >= next + FRAME_NS) {
            mixBlock(bytes, floats, mix)
            next += FRAME_NS
          }
          // Sleeps until the next block ends, rounded up to whole milliseconds: 12.3 ms left gives
          // 13 ms.
          if (running) handler.postDelayed(this, (next + FRAME_NS - SystemClock.elapsedRealtimeNanos() + 999_999) / 1_000_000)
        } catch (error: Throwable) {
          Log.e("CallRecorder", "The recording stopped", error)
          // A failure ends the mixer thread and, if still running, asks the main thread to stop
          // the recording.
          Looper.myLooper()?.quitSafely()
          if (running) Handler(Looper.getMainLooper()).post(onSystemStop)
        }
      }
    })
  }

  private fun mixBlock(bytes: ByteArray, floats: FloatArray, mix: IntArray) {
    // The platform records are read into their rings first, so their sound joins this block.
    pullRecord(microphoneRecord, LaneRole.MICROPHONE, bytes)
    pullRecord(appAudioRecord, LaneRole.APP_AUDIO, bytes)
    for (lane in lanes) {
      while (true) {
        // Each ring is emptied every block; its blocks are decoded to floats, measured, and
        // resampled to 48 kHz into the lane's fifo.
        val block = lane.ring.poll() ?: break
        val count = decodeSamples(block.bytes, block.bytes.size, block.frames, block.format, floats, block.channels)
        lane.stats.accumulate(floats, count)
        lane.resampler.resampleInto(floats, count, block.sampleRate, lane.fifo)
      }
    }
    // Summed as Ints, so lane totals beyond 16 bits survive until encodeAudio clamps them.
    mix.fill(0)
    for (lane in lanes) {
      // The microphone lane is mixed with its muted flag while micMuted is set; the returned peak
      // is kept for the levels stop reports.
      lane.peak = lane.fifo.mixInto(mix, FRAME, lane.role == LaneRole.MICROPHONE && micMuted)
    }
    // While paused, the rings are still emptied but nothing is encoded or drawn; both encoders are
    // still drained.
    if (!paused) {
      if (audioEncoder != null) encodeAudio(mix)
      renderPicture()
    }
    drain(audioEncoder, false)
    drain(videoEncoder, true)
  }

  /** Waits until the mixer has mixed every block that ended by the device's time now. */
  private fun catchUp() {
    val now = SystemClock.elapsedRealtimeNanos()
    // Waiting stops once the mixer halts or its thread dies, so a failed mixer cannot hang pause,
    // resume or stop.
    while (running && thread?.isAlive == true && next + FRAME_NS <= now) Thread.sleep(1)
  }

  private fun pullRecord(record: AudioRecord?, role: LaneRole, bytes: ByteArray) {
    record ?: return
    // Writes to the first lane of the role.
    val lane = lanes.firstOrNull { it.role == role } ?: return
    // Reads at most one block, 1,920 bytes, without waiting for more.
    val read = record.read(bytes, 0, FRAME * 2, AudioRecord.READ_NON_BLOCKING)
    // Format code 1 + 16 is 16-bit PCM with one channel; 1,920 bytes are 960 frames.
    if (read > 0) lane.ring.writeBuffer(read / 2, SAMPLE_RATE, 1 + 16, ByteBuffer.wrap(bytes), read)
  }

  private fun encodeAudio(mix: IntArray) {
    val encoder = audioEncoder ?: return
    // Waits up to 10 ms. With no buffer, the block is skipped and framesEncoded stays the same, so
    // later audio closes the gap.
    val index = encoder.dequeueInputBuffer(10_000)
    if (index < 0) return
    val input = encoder.getInputBuffer(index)!!.order(ByteOrder.LITTLE_ENDIAN)
    input.clear()
    val count = minOf(mix.size, input.remaining() / 2)
    // Clamped to 16 bits: a sum of 40,000 becomes 32,767.
    for (i in 0 until count) input.putShort(mix[i].coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort())
    // The timestamp comes from the samples so far: after 96,000 samples it is 2,000,000 µs. Paused
    // blocks are not counted, so pauses leave no gap.
    encoder.queueInputBuffer(index, 0, count * 2, framesEncoded * 1_000_000L / SAMPLE_RATE, 0)
    framesEncoded += count
  }

  private fun renderPicture() {
    val draw = renderer ?: return
    // While held, nothing new is drawn, so the encoder keeps the last picture.
    if (held) return
    val spec = picture ?: return
    // Taps are keyed "peerConnectionId:trackId"; the first tap matching one of the spec's remote
    // tracks is the peer shown.
    val peer = pictureTaps.firstOrNull { tap -> spec.remoteVideoTracks.any { "${it.first}:${it.second}" == tap.trackId } }
    val local = pictureTaps.firstOrNull { it.trackId == "0:${spec.localVideoTrackId}" }
    // A drawing failure loses only this picture, not the mixer.
    runCatching { draw.render(spec, peer?.sink, local?.sink) }
  }

  /** Moves every packet the encoder has ready to the muxer and the journal. */
  private fun drain(encoder: MediaCodec?, isVideo: Boolean, untilEnd: Boolean = false) {
    encoder ?: return
    while (true) {
      // When draining to the end, each dequeue waits up to 10 ms; otherwise it does not wait.
      val index = encoder.dequeueOutputBuffer(info, if (untilEnd) 10_000 else 0)
      when {
        index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> addTrack(encoder, isVideo)
        index >= 0 -> {
          // A buffer can arrive before its format change is seen; the track is then added from the
          // current format.
          if (isVideo && videoTrack < 0 || !isVideo && audioTrack < 0) addTrack(encoder, isVideo)
          val buffer = encoder.getOutputBuffer(index)!!
          // Codec config buffers are not written as samples.
          val config = info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
          // A frame keeps its own time, less the paused spans before it; frames made while paused are left out.
          val frameNs = info.presentationTimeUs * 1000
          // A dropped frame is one stamped within the latest pause: at or after its start, and
          // before the resume or while the pause is still on.
          val madePaused = isVideo && frameNs >= pauseStartedNs && (paused || frameNs < resumedNs)
          if (!config && info.size > 0 && muxing && !madePaused) {
            if (isVideo) {
              // pausedNs holds the latest pause only after the resume, and a frame stamped before
              // that pause must not lose it. With a start at 100 s and a pause from 110 s to 113
              // s, a frame at 115 s gets 12 s, and one stamped at 109 s but drained after the
              // resume gets 9 s.
              val lastPauseNs = if (paused || frameNs >= resumedNs) 0 else resumedNs - pauseStartedNs
              info.presentationTimeUs -= (videoStartNs + pausedNs - lastPauseNs) / 1000
            }
            // Journal track 0 is video and 1 is audio, as in addTrack's header.
            muxer!!.writeSampleData(if (isVideo) videoTrack else audioTrack, buffer, info)
            journal?.writeSample(if (isVideo) 0 else 1, buffer, info.offset, info.size, info.flags, info.presentationTimeUs)
          }
          val end = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
          encoder.releaseOutputBuffer(index, false)
          // End of stream ends the drain.
          if (end) return
        }
        // When draining to the end, a wait that yields nothing also ends it; other info codes loop
        // again.
        untilEnd && index == MediaCodec.INFO_TRY_AGAIN_LATER -> return
        else -> if (!untilEnd) return
      }
    }
  }

  private fun addTrack(encoder: MediaCodec, isVideo: Boolean) {
    val format = encoder.outputFormat
    // An audio format without a sample rate is given 48 kHz mono before the muxer sees it.
    if (!format.containsKey(MediaFormat.KEY_SAMPLE_RATE) && !isVideo) {
      format.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE)
      format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1)
    }
    val mux = muxer ?: return
    if (isVideo) videoTrack = mux.addTrack(format) else audioTrack = mux.addTrack(format)
    journal?.writeHeader(if (isVideo) 0 else 1, format)
    // MediaMuxer needs every track before start, so it starts once each encoder that exists has a
    // track.
    val ready = (audioEncoder == null || audioTrack >= 0) && (videoEncoder == null || videoTrack >= 0)
    if (ready && !muxing) {
      mux.start()
      muxing = true
    }
  }

  private fun finishEncoders() {
    audioEncoder?.let { encoder ->
      val index = encoder.dequeueInputBuffer(10_000)
      // With no input buffer within 10 ms, no end of stream is queued, and the drain ends at its
      // first empty wait.
      if (index >= 0) {
        // An empty input flagged as end of stream, stamped just after the last sample.
        encoder.queueInputBuffer(index, 0, 0, framesEncoded * 1_000_000L / SAMPLE_RATE, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
      }
      drain(encoder, false, untilEnd = true)
    }
    videoEncoder?.let { encoder ->
      encoder.signalEndOfInputStream()
      // Surface input ends with signalEndOfInputStream; the drain then runs until the
      // end-of-stream packet.
      drain(encoder, true, untilEnd = true)
    }
    // Only a started muxer may be stopped.
    if (muxing) muxer?.stop()
  }

  private fun release() {
    // Cleared first, so the projection's onStop, triggered by projection.stop below, does not call
    // onSystemStop.
    running = false
    audioTap?.stop()
    // Each undo action runs on its own; one that throws does not stop the rest.
    releases.forEach { runCatching(it) }
    pictureTaps.forEach { it.stop() }
    listOf(microphoneRecord, appAudioRecord).forEach { record -> runCatching { record?.stop(); record?.release() } }
    virtualDisplay?.release()
    // stop and release are tried separately, so a codec that fails to stop is still released.
    listOf(audioEncoder, videoEncoder).forEach { codec -> runCatching { codec?.stop() }; runCatching { codec?.release() } }
    runCatching { muxer?.release() }
    journal?.close()
    runCatching { projection?.stop() }
  }

  private companion object {
    /**
     * One rate for capture, mixing and encoding.
     */
    const val SAMPLE_RATE = 48_000
    /** One mixed block: 20 ms at 48 kHz. */
    const val FRAME = 960
    /**
     * 960 samples at 48 kHz: 960 / 48,000 s = 20,000,000 ns.
     */
    const val FRAME_NS = 20_000_000L
  }
}
