/*
 * Drives the DualCamera module through Session calls and console commands (:grant, :wait,
 * :thermal), and records every event the module sends. One test starts both cameras after the
 * camera permission is granted and takes a photo. The other test records a clip with a pause,
 * reads the file back for its size, duration and tone, and checks the pressure event at a thermal
 * level. call answers the raw promise, so errors are read through errorCode.
 */
package dualcamera

import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.net.Uri
import console.Session
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DualCameraModuleTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))
  private val events = mutableListOf<Pair<String, Map<String, Any?>?>>()

  init {
    // Each event name and body is appended in the order sent, so the tests can take the single
    // event or the last matching one.
    session.appContext.eventListeners += { _, event, body -> events += event to body }
  }

  /**
   * The promise is not checked here, which lets the tests assert on either value or errorCode.
   */
  private fun call(function: String, vararg args: Any?) = session.call("DualCamera", function, args.toList())

  @Test
  fun startsBothCamerasAfterThePermissionAndTakesAPhoto() {
    assertEquals(true, call("isSupported").value)
    call("start")
    // Without the permission, start sends a single event with code "permission".
    assertEquals("permission", events.single().second!!["code"])
    session.handle(":grant android.permission.CAMERA")
    call("start")
    // 200 ms pass so that both cameras are running before onReady is checked.
    session.handle(":wait 200")
    assertTrue(events.any { it.first == "onReady" })
    @Suppress("UNCHECKED_CAST")
    val photo = call("takePhoto").value as Map<String, Any?>
    assertEquals(listOf(1080, 1920), listOf(photo["width"], photo["height"]))
    // The uri names a file that was written with content.
    assertTrue(File(Uri.parse(photo["uri"] as String).path!!).length() > 0)
  }

  @Test
  fun recordingRunsThroughTheRecorderAndHeatIsReported() {
    // Before start, and before any recording, these calls are refused with ERR_NOT_RUNNING and
    // ERR_NOT_RECORDING.
    assertEquals("ERR_NOT_RUNNING", call("startRecording", 720, 1280, 30, 0).errorCode)
    assertEquals("ERR_NOT_RECORDING", call("stopRecording").errorCode)
    session.handle(":grant android.permission.CAMERA android.permission.RECORD_AUDIO")
    call("start")
    session.handle(":wait 200")
    assertEquals(mapOf("width" to 720, "height" to 1280, "fps" to 30, "hasAudio" to true, "rotation" to 270),
      call("startRecording", 720, 1280, 30, -90).value)
    // A second start during a recording is refused with ERR_BUSY.
    assertEquals("ERR_BUSY", call("startRecording", 720, 1280, 30, 0).errorCode)
    session.handle(":wait 500")
    assertEquals(null, call("setRecordingPaused", true).errorCode)
    session.handle(":wait 300")
    // Each drawn frame reaches the encoder; the paused span is left out, and the file stores the turned size.
    @Suppress("UNCHECKED_CAST")
    val video = call("stopRecording").value as Map<String, Any?>
    val file = MediaMetadataRetriever().apply { setDataSource(Uri.parse(video["uri"] as String).path) }
    // A 720 by 1280 request at rotation 270 is stored as 1280 wide and 720 high.
    assertEquals(listOf("1280", "720", "yes"), listOf(METADATA_KEY_VIDEO_WIDTH, METADATA_KEY_VIDEO_HEIGHT, METADATA_KEY_HAS_AUDIO).map { file.extractMetadata(it) })
    // The 500 ms before the pause count toward the duration, and the 300 ms paused span does not,
    // within 50 ms.
    assertEquals(500.0, file.extractMetadata(METADATA_KEY_DURATION)!!.toDouble(), 50.0)
    // The microphone's 440 Hz tone, as much of it as the recording ran (44.1 kHz, 16 bit).
    val sound = console.MediaFiles.read(Uri.parse(video["uri"] as String).path!!).single { it.format.getString("mime")!!.startsWith("audio") }
      .samples.flatMap { sample -> (0 until sample.data.size / 2).map { ByteBuffer.wrap(sample.data).order(ByteOrder.LITTLE_ENDIAN).getShort(it * 2) } }
    // About 0.5 s of samples at 44100 a second is about 22050 values.
    assertEquals(0.5, sound.size / 44_100.0, 0.05)
    // Each cycle crosses zero twice, so the sign changes halved and divided by the seconds give
    // the frequency, to within 10 Hz.
    assertEquals(440.0, sound.zipWithNext().count { (a, b) -> (a < 0) != (b < 0) } / 2 / (sound.size / 44_100.0), 10.0)
    session.handle(":thermal 3")
    // Thermal level 3 is reported as "serious" with fps cut to 20.
    assertEquals(mapOf("level" to "serious", "fps" to 20), events.last { it.first == "onPressure" }.second)
  }
}
