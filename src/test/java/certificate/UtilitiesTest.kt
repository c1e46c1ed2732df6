/*
 * Pins down the small utilities, one group per test. The groups are: the SecretChat module
 * answering through the console session, barcode scanning from generated images, pending actions
 * and custom-tabs intents, and digests, UUIDs and class names. Then come reflective instance
 * creation, certificate equality, and error codes, empty holders and saturating time arithmetic.
 * Tests that need Android make their own console session with discarded output.
 */
package certificate

import android.graphics.BitmapFactory
import app.barcode.BarcodeScannerOptions
import app.barcode.BarcodeScanning
import app.customtabs.PendingActions
import app.customtabs.customTabsIntent
import app.customtabs.serviceIntent
import app.hash.DigestUtils
import app.reflect.InstanceFactory
import classes.ClassIdentity
import com.google.mlkit.vision.common.InputImage
import classes.QualifiedName
import clipboard.ClipboardServiceUnavailableException
import console.Session
import errors.ErrorCodeException
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.UUID
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timing.SaturatedMath
import timing.TimeScale
import timing.TimeSource
import typeinfo.TypeNames
import util.holder.EmptyResult
import uuid.nameBasedUuid
import video.PictureInPictureEnterException

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
  /**
   * Returns the array it was built with, so CertificateHolder's equality, hash and wrapper all see
   * the constructor's bytes.
   */
  private class Holder(private val bytes: ByteArray) : CertificateHolder(bytes) {
    override fun getCertificateBytes() = bytes
  }

  /**
   * Three constructor shapes for InstanceFactory: no parameters, every parameter defaulted, and a
   * parameter without a default.
   */
  class WithConstructor { val made = true }
  class WithDefaults(val size: Int = 3)
  class WithoutDefaults(val size: Int)

  @Test
  fun secretChatAnswersThroughTheCore() {
    val session = Session(PrintStream(ByteArrayOutputStream()))
    /**
     * call takes the module name, the method name and the argument list.
     */
    assertEquals(true, session.call("SecretChat", "isAvailable", emptyList()).value)
    /**
     * The answer is a JSON string carrying the operation as op and the parsed input object, so
     * both can be read back.
     */
    val answer = JSONObject(session.call("SecretChat", "call", listOf("encrypt", "{\"text\":\"hi\"}")).value as String)
    assertEquals("encrypt", answer.getString("op"))
    assertEquals("hi", answer.getJSONObject("input").getString("text"))
  }

  @Test
  fun aBarcodeIsScannedFromAMadeImageInTheAskedFormats() {
    val session = Session(PrintStream(ByteArrayOutputStream()))
    val photo = java.io.File(session.activity.cacheDir, "code.png").path
    session.handle(":barcode $photo hello 42")
    val image = InputImage.fromBitmap(BitmapFactory.decodeFile(photo), 0)
    // Scans the same image with one format mask, busy-waiting in 5 ms steps until the task
    // completes, and returns its result.
    fun scan(format: Int) = BarcodeScanning.getClient(BarcodeScannerOptions.Builder().setFormats(format).build()).process(image).let {
      while (!it.isComplete) Thread.sleep(5)
      it.result
    }
    // Mask 256 finds the encoded text; mask 32 finds nothing in the same image.
    assertEquals(listOf("hello 42"), scan(256))
    assertEquals(emptyList<String>(), scan(32))
    // Two QR codes of different sizes side by side are both read.
    val writer = com.google.zxing.qrcode.QRCodeWriter()
    // White 420 by 220 canvas: the 120-pixel code spans x 10 to 130 and the 200-pixel code spans x
    // 210 to 410. Both start 10 pixels down, so the two fit without overlapping.
    val pair = android.graphics.Bitmap.createBitmap(420, 220, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(-1) }
    for ((text, size, left) in listOf(Triple("small", 120, 10), Triple("large", 200, 210))) {
      val code = writer.encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size)
      // Each set module of the ZXing matrix becomes an opaque black pixel, offset by the code's
      // position.
      for (y in 0 until size) for (x in 0 until size) if (code[x, y]) pair.setPixel(left + x, 10 + y, 0xff000000.toInt())
    }
    val both = BarcodeScanning.getClient(BarcodeScannerOptions.Builder().setFormats(256).build()).process(InputImage.fromBitmap(pair, 0))
    while (!both.isComplete) Thread.sleep(5)
    // Compared as a set, so the order in which the two codes are reported does not matter.
    assertEquals(setOf("small", "large"), (both.result as List<*>).toSet())
  }

  @Test
  fun pendingActionsWaitForTheValueAndCustomTabsIntentsAreFresh() {
    val seen = mutableListOf<String>()
    val actions = PendingActions<String>()
    // a waits for a value and runs on setValue. b runs at once while the value is held. After
    // reset, c waits again and never runs, which is why hasValue ends false.
    actions.whenReady { seen += "a:$it" }
    assertTrue(seen.isEmpty())
    actions.setValue("x")
    actions.whenReady { seen += "b:$it" }
    actions.reset()
    actions.whenReady { seen += "c:$it" }
    assertEquals(listOf("a:x", "b:x"), seen)
    assertFalse(actions.hasValue)
    assertEquals("https://expo.dev", customTabsIntent.intent.dataString)
    assertEquals("android.support.customtabs.action.CustomTabsService", serviceIntent.action)
    // Two reads give two different objects, so each read of customTabsIntent builds a new intent.
    assertFalse(customTabsIntent === customTabsIntent)
  }

  @Test
  fun hashesIdsAndNames() {
    val md5 = DigestUtils.md5("abc".byteInputStream()).joinToString("") { "%02x".format(it) }
    // MD5 of abc, with each digest byte written as two lowercase hex digits.
    assertEquals("900150983cd24fb0d6963f7d28e17f72", md5)
    val dns = UUID.fromString("6ba7b810-9dad-11d1-80b4-00c04fd430c8")
    assertEquals("2ed6657d-e927-568b-95e1-2665a8aea6a2", nameBasedUuid(dns, "www.example.com").toString())
    // A nested class joins the package with a dot and its outer class with a dollar sign.
    assertEquals("a.b.Outer\$Inner", TypeNames.javaName(ClassIdentity(QualifiedName("a.b"), QualifiedName("Outer.Inner"))))
    // With an empty package the result is just the class name, with no leading dot.
    assertEquals("Top", TypeNames.javaName(ClassIdentity(QualifiedName(""), QualifiedName("Top"))))
  }

  @Test
  fun instancesComeFromTheBestConstructorThere() {
    val factory = InstanceFactory()
    assertTrue((factory.factoryFor(WithConstructor::class).create() as WithConstructor).made)
    // The defaulted parameter takes its default value of 3.
    assertEquals(3, (factory.factoryFor(WithDefaults::class).create() as WithDefaults).size)
    // No usable constructor: the instance is made without one, its fields at zero.
    assertEquals(0, (factory.factoryFor(WithoutDefaults::class).create() as WithoutDefaults).size)
  }

  @Test
  fun certificatesCompareByTheirBytes() {
    val bytes = ByteArray(25) { it.toByte() }
    val holder = Holder(bytes)
    // Equality compares content: a copy of the array is equal, while an all-zero array of the same
    // length is not.
    assertEquals(holder, Holder(bytes.copyOf()))
    assertFalse(holder == Holder(ByteArray(25)))
    assertEquals(bytes.contentHashCode(), holder.hashCode())
    // zzd wraps the bytes in an ObjectWrapper; unwrapping it gives the same content.
    assertTrue(bytes.contentEquals(com.google.android.gms.dynamic.ObjectWrapper.unwrap(holder.zzd()) as ByteArray))
    // The constructor rejects a 24-byte array.
    assertTrue(runCatching { Holder(ByteArray(24)) }.isFailure)
  }

  @Test
  fun errorsHoldersAndTimeMarks() {
    assertEquals("ERR_CLIPBOARD_SERVICE_UNAVAILABLE", ClipboardServiceUnavailableException().code)
    assertEquals("Failed to enter Picture in Picture mode. busy", PictureInPictureEnterException("busy").message)
    assertEquals(7, ErrorCodeException("no camera", 7).errorCode)
    // An empty message is rejected by the constructor.
    assertTrue(runCatching { ErrorCodeException("", 1) }.isFailure)
    assertNull(EmptyResult.getInstance().getResult())
    val mark = TimeSource.INSTANCE.markNow()
    Thread.sleep(2)
    // After sleeping 2 ms the difference is at least 2,000,000, so marks count nanoseconds.
    assertTrue(TimeSource.TimeMark.diff(TimeSource.INSTANCE.markNow(), mark) >= 2_000_000)
    // MAX_VALUE minus -5 would overflow, so the difference saturates at MAX_VALUE; the next line
    // saturates at MIN_VALUE the same way.
    assertEquals(Long.MAX_VALUE, SaturatedMath.difference(Long.MAX_VALUE, -5, TimeScale.NANOSECONDS))
    assertEquals(Long.MIN_VALUE, SaturatedMath.difference(Long.MIN_VALUE, 5, TimeScale.NANOSECONDS))
  }
}
