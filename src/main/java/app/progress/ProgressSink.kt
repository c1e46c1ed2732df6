/*
 * Forwarding sink that counts the bytes passed downstream and reports the running total to a
 * listener after each write.
 */
package app.progress

import okhttp3.RequestBody
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

internal class ProgressSink(
    sink: Sink,
    private val requestBody: RequestBody,
    private val progressListener: ProgressListener,
) : ForwardingSink(sink) {

    /**
     * Starts at zero for each instance, and writeTo creates a new instance on every call.
     */
    private var totalBytesWritten: Long = 0L

    override fun write(source: Buffer, byteCount: Long) {
        super.write(source, byteCount)

        totalBytesWritten += byteCount
        // Writes of 8192 and then 100 bytes report 8192 and then 8292; the total can be -1 when
        // the body's length is unknown.
        progressListener.onProgress(totalBytesWritten, requestBody.contentLength())
    }
}
