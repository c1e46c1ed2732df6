/*
 * Exposes two asynchronous JavaScript functions: one checks for Google Play services, and one cuts
 * foreground subjects out of a photo. The cut-out path checks Play services, decodes the photo,
 * obtains the cached segmenter, and makes sure its model is installed. It then runs segmentation
 * and writes one PNG per subject into a cache folder. The segmenter is created on first use,
 * shared by later calls, and closed when the module is destroyed.
 */
package zenrobex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentationResult
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

class ZenroBexModule : Module() {
  /**
   * Lazily created segmenter, reused across calls until OnDestroy closes it and sets it to null.
   */
  private var client: SubjectSegmenter? = null

  /**
   * Throws IllegalArgumentException when no React context is attached.
   */
  private val context: Context
    get() = requireNotNull(appContext.reactContext) { "No React context" }

  private fun createClient(): SubjectSegmenter {
    // Returns the cached segmenter so options are only built once per module lifetime.
    client?.let { return it }
    val options =
      SubjectSegmenterOptions
        .Builder()
        .enableMultipleSubjects(SubjectSegmenterOptions.SubjectResultOptions.Builder().enableConfidenceMask().build())
        .build()
    return SubjectSegmentation.getClient(options).also { client = it }
  }

  override fun definition() =
    ModuleDefinition {
      Name("ZenroBex")

      // Reports whether Google Play services is present on the device.
      AsyncFunction("isAvailable") { -> isPlayServicesAvailable }

      // Resolves with the map built by cutOutSticker, or rejects with its ZenroBexException.
      AsyncFunction("cutOut") { uri: String -> cutOutSticker(uri) }

      // Releases the segmenter when the module is destroyed.
      OnDestroy {
        client?.close()
        client = null
      }
    }

  private val isPlayServicesAvailable: Boolean
    get() =
      runCatching {
        // Any exception, including a missing React context, counts as unavailable.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
      }.getOrDefault(false)

  /**
   * Makes sure the segmentation model is installed through Play services,
   * waiting up to a minute for it to become available after requesting it.
   */
  private fun ensureModelDownloaded(client: SubjectSegmenter) {
    // Every await below blocks the calling thread, for up to about 105 seconds in total.
    val installer = ModuleInstall.getClient(context)
    val available =
      Tasks
        .await(installer.areModulesAvailable(client), 15, TimeUnit.SECONDS)
        .areModulesAvailable()
    // Already installed, so no install request is sent.
    if (available) return

    // Waits at most 30 seconds for the request itself; the model may still not be usable
    // afterwards.
    Tasks.await(
      installer.installModules(ModuleInstallRequest.newBuilder().addApi(client).build()),
      30,
      TimeUnit.SECONDS,
    )

    // Polls about once a second for up to 60 seconds; each check can itself wait 15 seconds.
    val deadline = System.currentTimeMillis() + 60_000
    while (System.currentTimeMillis() < deadline) {
      val ready =
        Tasks
          .await(installer.areModulesAvailable(client), 15, TimeUnit.SECONDS)
          .areModulesAvailable()
      if (ready) return
      Thread.sleep(1_000)
    }
    throw ZenroBexException("ERR_MODEL", "The cut-out model could not be fetched")
  }

  /**
   * Cuts every foreground subject out of a photo. Each subject becomes its own
   * cut-out image, together with where it stood within the photo.
   */
  private fun cutOutSticker(uri: String): Map<String, Any> {
    if (!isPlayServicesAvailable) {
      throw ZenroBexException(
        "ERR_UNAVAILABLE",
        "Google Play services are not on this phone",
      )
    }

    val filePath = Uri.parse(uri).path ?: uri
    val source =
      BitmapFactory.decodeFile(filePath)
        ?: throw ZenroBexException("ERR_IMAGE", "The photo could not be read")

    // The finally block recycles the decoded photo whether segmentation succeeds or throws.
    try {
      val client = createClient()
      ensureModelDownloaded(client)

      val input = InputImage.fromBitmap(source, 0)
      val result: SubjectSegmentationResult =
        Tasks.await(client.process(input), 60, TimeUnit.SECONDS)

      // Clears the folder first, so files returned by an earlier call are deleted.
      val dir = File(context.cacheDir, "sticker-cutout").apply { deleteRecursively(); mkdirs() }

      val subjects =
        result.subjects.mapNotNull { subject ->
          val mask = subject.confidenceMask ?: return@mapNotNull null
          val width = subject.width
          val height = subject.height
          if (width <= 0 || height <= 0) return@mapNotNull null

          // The mask is read sequentially, one value per pixel, row by row, so reading must start
          // at its beginning.
          mask.rewind()
          val pixels = IntArray(width * height)
          // The subject's own pixels, from where it stands in the photo.
          source.getPixels(pixels, 0, width, subject.startX, subject.startY, width, height)
          for (i in pixels.indices) {
            // Confidence 0..1 scales to alpha 0..255, so 0.5 gives 127. Each pixel keeps the
            // photo's colour, and its alpha carries the shape.
            val alpha = (mask.get() * 255f).toInt().coerceIn(0, 255)
            // For example, 0xFF336699 at confidence 0.5 becomes 0x7F336699.
            pixels[i] = (alpha shl 24) or (pixels[i] and 0x00FFFFFF)
          }
          val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
          bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

          val file = File(dir, "${UUID.randomUUID()}.png")
          // PNG keeps the alpha channel; the quality value has no effect for PNG.
          file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
          bitmap.recycle()

          // x and y give the subject's top-left corner within the original photo.
          mapOf(
            "uri" to Uri.fromFile(file).toString(),
            "x" to subject.startX,
            "y" to subject.startY,
            "width" to width,
            "height" to height,
          )
        }

      // Returns the photo's own size so callers can place each subject relative to it.
      return mapOf(
        "width" to source.width,
        "height" to source.height,
        "subjects" to subjects,
      )
    } finally {
      source.recycle()
    }
  }
}
