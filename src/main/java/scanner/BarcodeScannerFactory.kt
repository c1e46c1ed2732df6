package scanner

import android.graphics.Bitmap
import app.barcode.BarcodeScanner
import app.barcode.BarcodeScannerOptions
import com.google.android.gms.common.Feature
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import com.google.zxing.multi.qrcode.QRCodeMultiReader
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Makes the scanners that BarcodeScanning hands out; MlKitContext finds it through
 * BarcodeRegistrar. A scanner reads every barcode of the options' formats in a bitmap image and
 * answers their raw values, on the options' executor or its own.
 */
class BarcodeScannerFactory {
  fun create(options: BarcodeScannerOptions): BarcodeScanner = ImageScanner(options)

  private class ImageScanner(private val options: BarcodeScannerOptions) : BarcodeScanner {
    private val own = Executors.newSingleThreadExecutor()
    private val executor: Executor = options.executor ?: own

    override fun process(image: InputImage): Task<List<String>> = Tasks.call(executor) { scan(image) }

    private fun scan(image: InputImage): List<String> {
      val bitmap: Bitmap = image.bitmapInternal ?: throw IllegalArgumentException("Only bitmap images are scanned")
      val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
      val picture = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
      val hints = mapOf(DecodeHintType.POSSIBLE_FORMATS to formats(options.formats), DecodeHintType.TRY_HARDER to true)
      // QR codes of different sizes side by side need the QR reader that looks for several codes.
      val readers = listOfNotNull(
        GenericMultipleBarcodeReader(MultiFormatReader()),
        QRCodeMultiReader().takeIf { BarcodeFormat.QR_CODE in formats(options.formats) },
      )
      return readers.flatMap { reader ->
        try {
          reader.decodeMultiple(picture, hints).map { it.text }
        } catch (_: NotFoundException) {
          emptyList()
        }
      }.distinct()
    }

    override fun getOptionalFeatures(): Array<Feature> = arrayOf(Feature("barcode", 1L))

    override fun close() = own.shutdown()
  }

  private companion object {
    /** The formats of a mask of ML Kit's Barcode.FORMAT_* bits; 0 means all of them. */
    val FORMATS = mapOf(
      1 to BarcodeFormat.CODE_128, 2 to BarcodeFormat.CODE_39, 4 to BarcodeFormat.CODE_93, 8 to BarcodeFormat.CODABAR,
      16 to BarcodeFormat.DATA_MATRIX, 32 to BarcodeFormat.EAN_13, 64 to BarcodeFormat.EAN_8, 128 to BarcodeFormat.ITF,
      256 to BarcodeFormat.QR_CODE, 512 to BarcodeFormat.UPC_A, 1024 to BarcodeFormat.UPC_E, 2048 to BarcodeFormat.PDF_417,
      4096 to BarcodeFormat.AZTEC,
    )

    fun formats(mask: Int): List<BarcodeFormat> = if (mask == 0) FORMATS.values.toList() else FORMATS.filterKeys { it and mask != 0 }.values.toList()
  }
}
