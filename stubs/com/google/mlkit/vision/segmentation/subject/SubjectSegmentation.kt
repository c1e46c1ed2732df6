// Stand-in for ML Kit subject segmentation (play-services-mlkit-subject-segmentation is not served):
// the members the app calls. It segments for real with a plain foreground/background split: the
// background is the colour most common along the image's border, every pixel clearly apart from it
// is foreground, and each 4-connected foreground region of at least 16 pixels is one subject, with
// a confidence mask of 1 on its pixels and 0 elsewhere in its box.
package com.google.mlkit.vision.segmentation.subject

import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.OptionalModuleApi
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable
import java.nio.FloatBuffer
import java.util.concurrent.Executors
import kotlin.math.abs

class Subject internal constructor(val startX: Int, val startY: Int, val width: Int, val height: Int, val confidenceMask: FloatBuffer?)

class SubjectSegmentationResult internal constructor(val subjects: List<Subject>)

class SubjectSegmenterOptions private constructor(internal val confidenceMasks: Boolean) {
  class SubjectResultOptions private constructor(internal val confidenceMask: Boolean) {
    class Builder {
      private var confidenceMask = false
      fun enableConfidenceMask() = apply { confidenceMask = true }
      fun build() = SubjectResultOptions(confidenceMask)
    }
  }

  class Builder {
    private var subjects: SubjectResultOptions? = null
    fun enableMultipleSubjects(options: SubjectResultOptions) = apply { subjects = options }
    fun build() = SubjectSegmenterOptions(subjects?.confidenceMask == true)
  }
}

class SubjectSegmenter internal constructor(private val options: SubjectSegmenterOptions) : OptionalModuleApi, Closeable {
  private val executor = Executors.newSingleThreadExecutor()

  override fun getOptionalFeatures(): Array<Feature> = arrayOf(Feature("subject_segment", 1L))

  fun process(image: InputImage): Task<SubjectSegmentationResult> = Tasks.call(executor) { segment(image) }

  override fun close() = executor.shutdown()

  private fun segment(image: InputImage): SubjectSegmentationResult {
    // Only bitmap-backed images are segmented here. ML Kit also takes media images and byte
    // buffers, and these fail the returned task in this stub.
    val bitmap = image.bitmapInternal ?: throw IllegalArgumentException("Only bitmap images are segmented")
    val w = bitmap.width
    val h = bitmap.height
    val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
    val border = (0 until w).flatMap { listOf(pixels[it], pixels[(h - 1) * w + it]) } + (0 until h).flatMap { listOf(pixels[it * w], pixels[it * w + w - 1]) }
    val background = border.groupingBy { it }.eachCount().maxByOrNull { it.value }!!.key
    fun apart(p: Int) = (0..2).sumOf { abs(((p shr (it * 8)) and 0xff) - ((background shr (it * 8)) and 0xff)) } > 48
    val region = IntArray(w * h) { -1 }
    val subjects = mutableListOf<Subject>()
    for (start in pixels.indices) {
      if (region[start] >= 0 || !apart(pixels[start])) continue
      // Flood fill one region, keeping its box.
      val members = mutableListOf(start)
      region[start] = subjects.size
      var next = 0
      while (next < members.size) {
        val p = members[next++]
        val x = p % w
        val y = p / w
        for (q in listOf(if (x > 0) p - 1 else -1, if (x < w - 1) p + 1 else -1, if (y > 0) p - w else -1, if (y < h - 1) p + w else -1)) {
          if (q >= 0 && region[q] < 0 && apart(pixels[q])) { region[q] = subjects.size; members += q }
        }
      }
      if (members.size < 16) { members.forEach { region[it] = Int.MAX_VALUE }; continue }
      val left = members.minOf { it % w }
      val top = members.minOf { it / w }
      val width = members.maxOf { it % w } - left + 1
      val height = members.maxOf { it / w } - top + 1
      val mask = if (options.confidenceMasks) FloatBuffer.allocate(width * height).also { buffer ->
        members.forEach { buffer.put((it / w - top) * width + it % w - left, 1f) }
      } else null
      subjects += Subject(left, top, width, height, mask)
    }
    return SubjectSegmentationResult(subjects)
  }
}

object SubjectSegmentation {
  @JvmStatic
  fun getClient(options: SubjectSegmenterOptions) = SubjectSegmenter(options)
}
