/*
 * Wraps a request body to report upload progress: length and type are delegated, and written bytes
 * are routed through a counting sink.
 */
package app.progress

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer

class ProgressRequestBody(
    private val requestBody: RequestBody,
    private val progressListener: ProgressListener,
) : RequestBody() {

    override fun contentLength(): Long = requestBody.contentLength()

    override fun contentType(): MediaType? = requestBody.contentType()

    override fun writeTo(sink: BufferedSink) {
        with(ProgressSink(sink, this@ProgressRequestBody, progressListener).buffer()) {
            requestBody.writeTo(this)
            // Pushes buffered bytes through the counting sink before returning, so the last chunk
            // is also reported.
            flush()
        }
    }
}
