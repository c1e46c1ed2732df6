/*
 * Tests the MediaVideo module through a console Session. The session's :video command writes a
 * clip whose numbers the info test reads back as stored width, height, duration in ms, frame rate,
 * an audio track and a rotation. Each export or join is checked with info, with a MediaExtractor
 * sample count, or with frames taken by MediaMetadataRetriever.
 */
package selrora

import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import console.Session
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaVideoModuleTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))
  private val dir = File(session.activity.cacheDir, "clips").apply { mkdirs() }

  /**
   * Returns the clip's path; writing the file is a side effect of the session command.
   */
  private fun clip(name: String, line: String) = File(dir, name).path.also { session.handle(":video $it $line") }

  private fun call(function: String, vararg args: Any?) = session.call("MediaVideo", function, args.toList())

  @Suppress("UNCHECKED_CAST")
  private fun result(function: String, vararg args: Any?): Map<String, Any?> = call(function, *args).let {
    assertEquals(it.errorMessage, null, it.errorCode)
    it.value as Map<String, Any?>
  }

  private fun info(uri: Any?) = result("info", uri)

  private fun samples(uri: Any?): Int = MediaExtractor().run {
    setDataSource(Uri.parse(uri as String).path!!)
    (0 until trackCount).forEach { selectTrack(it) }
    var count = 0
    // sampleTime turns negative past the last sample of the selected tracks, so the samples of
    // every track are counted.
    while (sampleTime >= 0) { count++; advance() }
    count
  }

  @Test
  fun infoReportsTheShownSizeOfATurnedClip() {
    val uri = clip("turned.mp4", "64 36 2000 24 audio 90")
    // Stored as 64x36 with rotation 90, the clip is reported turned: 36 wide and 64 tall.
    assertEquals(mapOf("width" to 36, "height" to 64, "duration" to 2000L, "rotation" to 90, "hasAudio" to true, "fps" to 24.0), info(uri))
    assertEquals("ERR_READ", call("info", File(dir, "missing.mp4").path).errorCode)
  }

  @Test
  fun framesAndFrameAtWriteImages() {
    val uri = clip("strip.mp4", "64 36 3000")
    @Suppress("UNCHECKED_CAST")
    val strip = call("frames", uri, 4, 20).value as List<String>
    assertEquals(4, strip.size)
    val still = call("frameAt", uri, 1500.0, 20).value as String
    (strip + still).forEach { assertTrue(File(Uri.parse(it).path!!).length() > 0) }
  }

  @Test
  fun exportFollowsTheEditAndTheOptionRules() {
    val uri = clip("source.mp4", "64 36 2000 30 audio 90")
    // The crop is clamped inside the 36x64 shown frame, turned a quarter, capped at 30 on its longer edge.
    val edited = result("exportVideo", mapOf("id" to "e", "uri" to uri, "crop" to mapOf("x" to 4, "y" to 8, "width" to 20, "height" to 400),
      "rotate" to 80, "maxEdge" to 30, "startMs" to 500, "endMs" to 1500, "mute" to true))
    // x 4 plus width 20 fits in 36, and y 8 with height 400 is clamped to 56, giving 20x56. The
    // quarter turn makes 56x20, and capping the long edge at 30 makes 20 × 30 / 56, about 10.7,
    // reported as 10. 1500 - 500 gives 1000 ms.
    assertEquals(listOf<Any>(30, 10, 1000L), listOf(edited["width"], edited["height"], edited["duration"]))
    assertEquals(listOf<Any>(30, 10, 1000L, false), info(edited["uri"]).let { listOf(it["width"], it["height"], it["duration"], it["hasAudio"]) })
    // Without an end the whole clip is kept, with its sound; a frame cap of 10 keeps a third of the frames.
    val whole = result("exportVideo", mapOf("id" to "w", "uri" to uri, "maxFps" to 10))
    assertEquals(listOf<Any>(36, 64, 2000L, true), info(whole["uri"]).let { listOf(it["width"], it["height"], it["duration"], it["hasAudio"]) })
    // At 30 fps, two seconds hold 60 frames, and a cap of 10 keeps 20 of them; the other samples
    // come from the audio track.
    assertEquals(20 + 86, samples(whole["uri"]))
  }

  @Test
  fun aSecondExportWithTheSameIdIsBusyAndCancelRejectsTheFirst() {
    val uri = clip("long.mp4", "320 180 4000")
    // waitMs = 0 returns while the first export still runs, so the next call finds its id taken.
    val first = session.call("MediaVideo", "exportVideo", listOf(mapOf("id" to "x", "uri" to uri)), waitMs = 0)
    assertEquals("ERR_BUSY", call("exportVideo", mapOf("id" to "x", "uri" to uri)).errorCode)
    assertEquals(true, call("cancel", "x").value)
    // The early result reports the cancellation once cancel has run.
    assertEquals("ERR_CANCELLED", first.errorCode)
  }

  @Test
  fun joinPlaysThePiecesInARow() {
    val joined = result("joinVideos", listOf(clip("a.mp4", "64 36 2000 30 audio"), clip("b.mp4", "32 18 1000 30")))
    // The join takes the first piece's size and adds the durations: 2000 + 1000 ms.
    assertEquals(listOf<Any>(64, 36, 3000L), listOf(joined["width"], joined["height"], joined["duration"]))
    assertEquals(3000L, info(joined["uri"])["duration"])
  }

  @Test
  fun theHideMaskPixelatesOnlyTheBlocksItCovers() {
    val uri = clip("face.mp4", "64 36 1000")
    // Opaque over the left half only; the 64-wide output gives 8x8 blocks.
    val mask = File(dir, "mask.png").apply {
      // Columns 0 to 31 are opaque black, and columns 32 to 63 are fully transparent.
      outputStream().use { Bitmap.createBitmap(IntArray(64 * 36) { if (it % 64 < 32) 0xff000000.toInt() else 0 }, 64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    val masked = result("exportVideo", mapOf("id" to "m", "uri" to uri, "hideMaskUri" to mask.path))
    val source = MediaMetadataRetriever().apply { setDataSource(Uri.parse(uri).path) }.getFrameAtTime(0)!!
    val frame = MediaMetadataRetriever().apply { setDataSource(Uri.parse(masked["uri"] as String).path) }.getFrameAtTime(0)!!
    // One colour over a covered block, where the clip's picture runs from dark to light.
    assertEquals(frame.getPixel(1, 1), frame.getPixel(6, 6))
    assertTrue(source.getPixel(1, 1) != source.getPixel(6, 6))
    // Column 40 is in the uncovered half, so its pixel is unchanged.
    assertEquals(source.getPixel(40, 1), frame.getPixel(40, 1))
    assertEquals("ERR_MASK", call("exportVideo", mapOf("id" to "n", "uri" to uri, "hideMaskUri" to File(dir, "none.png").path)).errorCode)
  }
}
