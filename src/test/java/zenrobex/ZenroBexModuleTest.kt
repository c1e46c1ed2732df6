/*
 * Tests the ZenroBex module through a console Session, whose :photo command writes a 40x30 picture
 * at the given path with boxes given as x,y,width,height. cutOut must return each box with the uri
 * of a PNG cut to that box. Both calls must report the module unavailable once play services are
 * switched off.
 */
package zenrobex

import android.graphics.BitmapFactory
import android.net.Uri
import console.Session
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZenroBexModuleTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))

  private fun call(function: String, vararg args: Any?) = session.call("ZenroBex", function, args.toList())

  @Test
  fun cutOutGivesAShapedPngAndTheBoxOfEachSubject() {
    val photo = File(session.activity.cacheDir, "photo.png").path
    session.handle(":photo $photo 40 30 5,5,10,8 22,12,12,12")
    assertEquals(true, call("isAvailable").value)
    @Suppress("UNCHECKED_CAST")
    val result = call("cutOut", photo).value as Map<String, Any?>
    @Suppress("UNCHECKED_CAST")
    val subjects = result["subjects"] as List<Map<String, Any?>>
    assertEquals(listOf(listOf(5, 5, 10, 8), listOf(22, 12, 12, 12)), subjects.map { listOf(it["x"], it["y"], it["width"], it["height"]) })
    val cutOut = BitmapFactory.decodeFile(Uri.parse(subjects[0]["uri"] as String).path)
    assertEquals(listOf(10, 8, 0xffe02020.toInt()), listOf(cutOut.width, cutOut.height, cutOut.getPixel(3, 3)))
    assertEquals("ERR_IMAGE", call("cutOut", File(session.activity.cacheDir, "none.png").path).errorCode)
  }

  @Test
  fun withoutPlayServicesItIsUnavailable() {
    session.handle(":playservices off")
    assertEquals(false, call("isAvailable").value)
    // A missing file gets ERR_UNAVAILABLE here, not ERR_IMAGE, so availability is checked first.
    assertEquals("ERR_UNAVAILABLE", call("cutOut", "/nowhere.png").errorCode)
  }
}
