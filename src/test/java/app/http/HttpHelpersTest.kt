/*
 * Runs under Robolectric against a MockWebServer and temporary files to check the upload helpers.
 * awaitResponse suspends until an OkHttp call answers or fails, and createMultipartBody writes the
 * form parameters before the file part. ProgressRequestBody passes the file bytes through while
 * reporting progress up to the full size.
 */
package app.http

import app.progress.ProgressListener
import app.progress.ProgressRequestBody
import expo.modules.filesystem.FileSystemFile
import expo.modules.filesystem.UploadTaskOptions
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import upload.createMultipartBody
import upload.createRequestBody

@RunWith(RobolectricTestRunner::class)
class HttpHelpersTest {
  /**
   * Each call makes a new temp file named photo, then digits, then .jpg, which is why the
   * multipart file name is matched against photo\d*.jpg; deleteOnExit removes it when the JVM
   * ends.
   */
  private fun file(text: String) = File.createTempFile("photo", ".jpg").apply { writeText(text); deleteOnExit() }

  @Test
  fun awaitResponseResumesWithTheResponseOrTheFailure() = runBlocking {
    val server = MockWebServer()
    server.enqueue(MockResponse().setBody("pong"))
    val client = OkHttpClient()
    val request = Request.Builder().url(server.url("/")).build()
    assertEquals("pong", client.newCall(request).awaitResponse().body!!.string())
    try {
      // Nothing is expected to listen on loopback port 1, so the connection should be refused and
      // awaitResponse must throw IOException rather than return.
      client.newCall(Request.Builder().url("http://127.0.0.1:1/").build()).awaitResponse()
      fail("a refused connection must fail")
    } catch (_: IOException) {
    }
    server.shutdown()
  }

  @Test
  fun multipartBodyPutsTheParametersFirstThenTheFile() {
    val options = UploadTaskOptions().apply { parameters = mapOf("chat" to "7") }
    val body = Buffer().also { createMultipartBody(FileSystemFile(file("JPEGDATA")), options).writeTo(it) }.readUtf8()
    val chat = body.indexOf("name=\"chat\"")
    val part = body.indexOf("name=\"photo")
    // The range check also requires both indexes to be found, since indexOf gives -1 when a header
    // is missing, and puts the chat parameter before the file part.
    assertTrue(chat in 0 until part)
    // Without a field name or a MIME type, the file's name and a guess from it are used.
    assertTrue(body.contains(Regex("filename=\"photo\\d*\\.jpg\"\r\nContent-Type: image/jpeg")))
    assertTrue(body.contains("JPEGDATA"))

    // Setting fieldName and mimeType on the same options replaces the file-name and guessed
    // defaults checked above.
    options.fieldName = "file"
    options.mimeType = "application/x-test"
    val named = Buffer().also { createMultipartBody(FileSystemFile(file("x")), options).writeTo(it) }.readUtf8()
    assertTrue(named.contains("name=\"file\"; filename=") && named.contains("Content-Type: application/x-test"))
  }

  @Test
  fun progressBodyReportsEveryByteOfTheFileBody() {
    // 20,000 bytes of text, so a complete write ends with a report of 20,000 written out of
    // 20,000.
    val text = "a".repeat(20_000)
    val reports = mutableListOf<Pair<Long, Long>>()
    val body = ProgressRequestBody(createRequestBody(FileSystemFile(file(text)), "image/jpeg"), object : ProgressListener {
      override fun onProgress(bytesWritten: Long, totalSize: Long) {
        reports += bytesWritten to totalSize
      }
    })
    val sink = Buffer()
    body.writeTo(sink)
    assertEquals(text, sink.readUtf8())
    // Only the final report is checked: every byte written, against a total equal to the file
    // length.
    assertEquals(20_000L to 20_000L, reports.last())
    assertEquals("image/jpeg", body.contentType().toString())
  }
}
