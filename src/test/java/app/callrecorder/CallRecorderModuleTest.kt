/*
 * Drives the CallRecorder module through a console Session. It covers start, pause, resume and
 * stop, permission and source errors, the screen-consent flow, recovery of an unfinished journal,
 * reported capabilities, and sound and pictures taken from the WebRTC runtime. Session.handle
 * commands such as ":wait", ":result" and ":webrtc" move time forward, answer the consent screen
 * and switch the call runtime on or off. Every stateChange event's state is collected in states,
 * and each test ends with a stop call.
 */
package app.callrecorder

import android.Manifest
import android.media.MediaFormat
import com.facebook.react.bridge.ReactContext
import com.livekit.reactnative.LiveKitReactNative
import com.livekit.reactnative.audio.processing.AudioProcessorInterface
import com.oney.WebRTCModule.WebRTCModule
import console.Session
import console.answer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.ByteBuffer
import livekit.org.webrtc.AudioTrack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallRecorderModuleTest {
  /**
   * The session's printed output goes into a buffer that nothing reads.
   */
  private val session = Session(PrintStream(ByteArrayOutputStream()))
  /**
   * The list is synchronized because events can arrive from other threads, such as the finishing
   * thread that reports "idle".
   */
  private val states = java.util.Collections.synchronizedList(mutableListOf<Any?>())
  /**
   * Microphone-only options shared by several tests: no video and no app audio.
   */
  private val audioOnly = mapOf("video" to false, "appAudio" to false, "withMicrophone" to true)

  init {
    // body!! expects every stateChange event to carry a body with a "state" entry.
    session.appContext.eventListeners += { _, event, body -> if (event == "stateChange") states += body!!["state"] }
  }

  @After
  fun stop() {
    // Uses session.call and does not check its outcome, so this cleanup stop runs the same way
    // whether or not anything is recording.
    session.call("CallRecorder", "stop", emptyList())
  }

  /**
   * call returns the module's answer, while errorOf returns only the error code of the outcome.
   */
  private fun call(function: String, vararg args: Any?) = session.answer("CallRecorder", function, args.toList())

  private fun errorOf(function: String, vararg args: Any?) = session.call("CallRecorder", function, args.toList()).errorCode

  /**
   * Robolectric grants RECORD_AUDIO to the application; tests that check the denied case call
   * start before this.
   */
  private fun grant() = shadowOf(session.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)

  @Test
  fun microphoneRecordingPausesResumesAndStopsIntoAFinishedFile() {
    grant()
    call("start", audioOnly)
    assertEquals("recording", call("getState"))
    session.handle(":wait 1000")
    call("pause")
    assertEquals("paused", call("getState"))
    // This second passes while paused, so it is not counted in durationMs.
    session.handle(":wait 1000")
    call("resume")
    // Muting keeps the microphone as a source, so the third second still counts: 1000 + 1000 gives
    // the 2000 ms checked below.
    call("setMicrophoneMuted", true)
    session.handle(":wait 1000")
    val result = call("stop") as Map<*, *>
    val file = File(result["path"] as String)
    assertTrue(file.length() > 0)
    // A finished file no longer has the ".part." infix that the in-progress file had.
    assertFalse(file.name.contains(".part."))
    assertEquals(mapOf("microphone" to "ok"), result["audio"])
    // Blocks are mixed by device time, the paused second left out, none after the stop.
    assertEquals(2000.0, result["durationMs"] as Double, 0.0)
    // The in-progress name is rebuilt by replacing ".m4a" with ".part.m4a", and that file's
    // journal must be gone.
    assertFalse(CallJournal.journalFileFor(File(file.parentFile, file.name.replace(".m4a", ".part.m4a"))).exists())
    // The stop callback runs before the listener hears "idle", on the finishing thread.
    val deadline = System.currentTimeMillis() + 2_000
    // Polls for up to two seconds, because "idle" arrives on another thread after stop has
    // returned.
    while (states.lastOrNull() != "idle" && System.currentTimeMillis() < deadline) Thread.sleep(5)
    // The full list checks every transition, including the pause and the return to recording.
    assertEquals(listOf("starting", "recording", "paused", "recording", "stopping", "idle"), states)
  }

  @Test
  fun startDecidesFromPermissionsAndSources() {
    // Before any permission is granted, a microphone-only start fails with ERR_NO_SOURCE.
    assertEquals("ERR_NO_SOURCE", errorOf("start", audioOnly))
    // The call's own picture needs the microphone permission too.
    assertEquals("ERR_UNAVAILABLE", errorOf("start", mapOf("video" to true, "videoFromTracks" to true)))
    grant()
    // Screen video waits for the consent screen; a refusal rejects.
    val pending = expo.modules.kotlin.PromiseImpl()
    session.appContext.call("CallRecorder", "start", listOf(mapOf("video" to true)), pending)
    session.handle(":wait 10")
    assertFalse(pending.isSettled)
    // While the consent is still open, a second start is refused with ERR_BUSY.
    assertEquals("ERR_BUSY", errorOf("start", audioOnly))
    // ":result canceled" answers the consent screen with a refusal.
    session.handle(":result canceled")
    session.handle(":wait 10")
    assertEquals("ERR_DENIED", pending.errorCode)
    assertEquals("idle", call("getState"))
    // A stop with no callback (a hang-up) while the consent is open ends the recording once it begins.
    session.appContext.call("CallRecorder", "start", listOf(mapOf("video" to true)), expo.modules.kotlin.PromiseImpl())
    session.handle(":wait 10")
    // The stop has a null callback and arrives while consent is pending; the ":result ok" that
    // follows lets the recording begin and then end.
    CallRecorderManager.stop(session.activity, "hangup", null)
    session.handle(":result ok")
    session.handle(":wait 10")
    assertTrue("stopping" in states)
  }

  @Test
  fun screenVideoAndAppAudioAfterTheConsent() {
    grant()
    // Starts a screen recording, accepts the consent, lets ms milliseconds pass, then stops and
    // returns the stop result.
    fun record(appAudio: Boolean, ms: Int): Map<*, *> {
      val started = expo.modules.kotlin.PromiseImpl()
      session.appContext.call("CallRecorder", "start", listOf(mapOf("video" to true, "appAudio" to appAudio, "withMicrophone" to false)), started)
      session.handle(":wait 10")
      session.handle(":result ok")
      session.handle(":wait $ms")
      // A null error code means start resolved and did not reject.
      assertEquals(null, started.errorCode)
      return call("stop") as Map<*, *>
    }
    val result = record(true, 1000)
    assertEquals(mapOf("app_audio" to "ok"), result["audio"])
    val file = android.media.MediaMetadataRetriever().apply { setDataSource(result["path"] as String) }
    assertEquals(listOf("yes", "yes"), listOf(android.media.MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, android.media.MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO).map { file.extractMetadata(it) })
    // The container's duration may differ from the recorded 1000 ms by up to 60 ms.
    assertEquals(1000.0, file.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toDouble(), 60.0)
    // Without sound: the video's length, and every frame due, at its own time, in the screen's colour.
    val screen = record(false, 1500)
    // With no sound, durationMs is exactly the 1500 ms that passed.
    assertEquals(1500.0, screen["durationMs"])
    val frames = console.MediaFiles.read(screen["path"] as String).single().samples
    // Frames are 33,000 µs apart: 45 of them run from 33,000 µs to 1,485,000 µs, all within the
    // 1,500 ms recorded.
    assertEquals((1..45).map { it * 33_000L }, frames.map { it.timeUs })
    val frame = android.media.MediaMetadataRetriever().apply { setDataSource(screen["path"] as String) }.getFrameAtTime(700_000)!!
    assertEquals(android.graphics.Color.rgb(48, 56, 80), frame.getPixel(0, 0))
  }

  @Test
  fun anUnfinishedJournalBecomesAnUnfinishedFile() {
    val context = session.activity.applicationContext
    val part = CallRecorderManager.createOutputFile(context, false)
    val journal = CallJournal.createJournal(part, false)!!
    val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48_000, 1)
    journal.writeHeader(1, format)
    val packet = ByteBuffer.wrap(ByteArray(256) { it.toByte() })
    repeat(5) { journal.writeSample(1, packet, 0, 256, 0, it * 21_333L) }
    journal.close()
    part.writeBytes(ByteArray(10))

    call("recoverUnfinished")
    val dir = part.parentFile!!
    val recovered = File(dir, part.name.substringBefore(".part.") + "-unfinished.m4a")
    assertTrue(recovered.length() >= 5 * 256)
    assertFalse(part.exists())
    assertFalse(CallJournal.journalFileFor(part).exists())
  }

  @Test
  fun capabilitiesFollowTheCallRuntime() {
    // Before ":webrtc on", the module reports "system" as its audio path.
    assertEquals(mapOf("video" to true, "videoFromTracks" to true, "appAudio" to true, "audioPath" to "system"), call("capabilities"))
    session.handle(":webrtc on")
    assertEquals("webrtc", (call("capabilities") as Map<*, *>)["audioPath"])
    // The runtime is switched off so it does not stay on for other tests.
    session.handle(":webrtc off")
  }

  @Test
  fun theCallsOwnSoundAndPictureComeFromTheWebRtcRuntime() {
    grant()
    // Starts with the given options, runs the started hook straight after start, lets 500 ms pass,
    // then stops.
    fun record(options: Map<String, Any?>, started: () -> Unit = {}): Map<*, *> {
      call("start", options)
      started()
      session.handle(":wait 500")
      return call("stop") as Map<*, *>
    }
    // Through the audio processing controller: the other side's sound and the microphone's.
    session.handle(":webrtc on")
    // A processor found in place that reports itself disabled is kept but not run.
    var processed = 0
    // This processor is installed before recording and reports isEnabled() false.
    LiveKitReactNative.audioProcessingController!!.setRenderPreProcessor(object : AudioProcessorInterface {
      override fun isEnabled() = false
      override fun getName() = "off"
      override fun initializeAudioProcessing(sampleRateHz: Int, numChannels: Int) = Unit
      override fun resetAudioProcessing(newRate: Int) = Unit
      override fun processAudio(numBands: Int, numFrames: Int, buffer: ByteBuffer) { processed++ }
    })
    val tapped = record(audioOnly)
    assertEquals(mapOf("remote" to "ok", "microphone" to "ok"), tapped["audio"])
    // processed stays 0, so the disabled processor's processAudio was never called.
    assertEquals(0, processed)
    // Without a controller, the remote tracks' sinks and the capture's dispatcher.
    session.handle(":webrtc on nocontroller")
    val webRtc = (session.appContext.reactContext as ReactContext).getNativeModule(WebRTCModule::class.java)!!
    // Three remote audio tracks, a1 to a3, are added on peer connection 1.
    session.handle(":webrtc track 1 a1 audio")
    session.handle(":webrtc track 1 a2 audio")
    session.handle(":webrtc track 1 a3 audio")
    val remoteTracks = listOf("a1", "a2", "a3").map { mapOf("pcId" to 1, "id" to it) }
    // The third track gives nothing: the remote sound is still heard, in the first two.
    val tracks = record(audioOnly + ("remoteTracks" to remoteTracks)) { (webRtc.tracks[1 to "a3"] as AudioTrack).sinks.clear() }
    assertEquals(mapOf("remote" to "ok", "microphone" to "ok"), tracks["audio"])
    // The two tracks' tones (and the microphone's) are summed in every block once the feeds are under way.
    val blocks = console.MediaFiles.read(tracks["path"] as String).single().samples.drop(5)
    // Each block is read as 16-bit little-endian samples, data.size / 2 of them, and its peak must
    // be above 18_000.
    assertTrue(blocks.all { block -> (0 until block.data.size / 2).maxOf { ByteBuffer.wrap(block.data).order(java.nio.ByteOrder.LITTLE_ENDIAN).getShort(it * 2).toInt() } > 18_000 })
    // The call's own picture from a video track.
    session.handle(":webrtc track 1 v1 video 32x24")
    val picture = record(mapOf("video" to true, "videoFromTracks" to true, "remoteVideoTracks" to listOf(mapOf("pcId" to 1, "id" to "v1"))))
    val file = android.media.MediaMetadataRetriever().apply { setDataSource(picture["path"] as String) }
    // The result's mimeType must be "video/mp4" and the file must report a video track.
    assertEquals(listOf("video/mp4", "yes"), listOf(picture["mimeType"], file.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)))
    session.handle(":webrtc off")
  }
}
