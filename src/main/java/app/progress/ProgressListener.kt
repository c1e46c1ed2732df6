/*
 * Callback contract for reporting cumulative bytes written against an expected total.
 */
package app.progress

interface ProgressListener {
    fun onProgress(bytesWritten: Long, totalSize: Long)
}
