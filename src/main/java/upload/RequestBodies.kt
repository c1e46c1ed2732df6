package upload

import expo.modules.filesystem.FileSystemFile
import expo.modules.filesystem.UploadTaskOptions
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.net.URLConnection

/**
 * Builds a {@link RequestBody} that streams a local file.
 *
 * The streaming body opens a fresh {@link java.io.InputStream} on every
 * {@code writeTo} call.
 */
fun createRequestBody(
  file: FileSystemFile,
  mimeType: String?
): RequestBody = buildRequestBody(file, mimeType)

private fun buildRequestBody(
  file: FileSystemFile,
  mimeType: String?
): RequestBody =
  object : RequestBody() {
    // The file length is read once, on first use.
    private val length: Long by lazy { file.length() }

    override fun contentType(): MediaType? = mimeType?.toMediaTypeOrNull()

    // The length is fixed at first read, so the file must keep that size until the write finishes.
    override fun contentLength(): Long = length

    override fun writeTo(sink: BufferedSink) {
      // A fresh stream per call lets the body be written more than once, and use closes it even
      // when writing fails.
      file.openStream().use { stream -> sink.writeAll(stream.source()) }
    }
  }

/**
 * Wraps the file in a {@code multipart/form-data} body. Parameters are added
 * first, in the iteration order of {@code options.parameters}, followed by the
 * file part.
 */
fun createMultipartBody(
  file: FileSystemFile,
  options: UploadTaskOptions
): RequestBody {
  val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
  options.parameters?.forEach { (key, value) -> builder.addFormDataPart(key, value) }

  val fileName = file.fileName ?: "upload"
  // Picks the first type found: explicit option, the file's own type, a guess from the name, then
  // a generic binary type.
  val resolvedMime =
    options.mimeType
      ?: file.type
      ?: URLConnection.guessContentTypeFromName(fileName)
      ?: "application/octet-stream"

  // Without a field name, the file name is used as the form field.
  builder.addFormDataPart(options.fieldName ?: fileName, fileName, buildRequestBody(file, resolvedMime))
  return builder.build()
}
