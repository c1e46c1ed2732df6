/*
 * Exercises each small utility once on a console session printing to standard out. It shows a
 * barcode scan, custom-tabs intents and pending actions, an MD5 digest, a name-based UUID,
 * reflective instance creation, a certificate holder's hash, error codes, a Java class name, an
 * empty result holder and a time-mark difference.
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
import classes.QualifiedName
import clipboard.ClipboardServiceUnavailableException
import com.google.mlkit.vision.common.InputImage
import console.Session
import errors.ErrorCodeException
import java.io.File
import java.util.UUID
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timing.TimeSource
import typeinfo.TypeNames
import util.holder.EmptyResult
import uuid.nameBasedUuid

/** The README's example: each small utility once, printing what it gives. */
@RunWith(RobolectricTestRunner::class)
class UtilitiesExample {
  class Greeting(val text: String = "hello")

  @Test
  fun run() {
    val session = Session(System.out)
    val photo = File(session.activity.cacheDir, "code.png").path
    /**
     * The console command writes an image at the path encoding the text hello 42, which is then
     * decoded and scanned.
     */
    session.handle(":barcode $photo hello 42")
    /**
     * Mask 256 is the format whose scan of this image returns the text in UtilitiesTest. The loop
     * below polls the task every 5 ms until it completes.
     */
    val scan = BarcodeScanning.getClient(BarcodeScannerOptions.Builder().setFormats(256).build())
      .process(InputImage.fromBitmap(BitmapFactory.decodeFile(photo), 0))
    while (!scan.isComplete) Thread.sleep(5)
    println("barcode: ${scan.result}")

    println("custom tabs: ${customTabsIntent.intent.dataString} via ${serviceIntent.action}")
    val actions = PendingActions<String>()
    actions.whenReady { println("pending action ran with $it") }
    /**
     * whenReady was registered before any value, so setValue runs it now with ready.
     */
    actions.setValue("ready")

    println("md5: " + DigestUtils.md5("abc".byteInputStream()).joinToString("") { "%02x".format(it) })
    println("uuid v5: " + nameBasedUuid(UUID.fromString("6ba7b810-9dad-11d1-80b4-00c04fd430c8"), "www.example.com"))
    println("instance: " + (InstanceFactory().factoryFor(Greeting::class).create() as Greeting).text)
    /**
     * The holder needs 25 bytes; UtilitiesTest shows a 24-byte array is rejected and the hash
     * equals the bytes' content hash.
     */
    val certificate = object : CertificateHolder(ByteArray(25) { it.toByte() }) {
      override fun getCertificateBytes() = ByteArray(25) { it.toByte() }
    }
    println("certificate hash: ${certificate.hashCode()}")
    println("clipboard error: ${ClipboardServiceUnavailableException().code}")
    println("coded error: ${ErrorCodeException("no camera", 7).errorCode}")
    println("class name: " + TypeNames.javaName(ClassIdentity(QualifiedName("a.b"), QualifiedName("Outer.Inner"))))
    println("empty holder: ${EmptyResult.getInstance().getResult()}")
    val mark = TimeSource.INSTANCE.markNow()
    /**
     * diff takes the later mark first and gives the gap in nanoseconds.
     */
    println("time mark: ${TimeSource.TimeMark.diff(TimeSource.INSTANCE.markNow(), mark)} ns later")
  }
}
