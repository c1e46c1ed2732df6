/*
 * Bridges OkHttp's callback API to coroutines: the call is enqueued, the coroutine resumes with
 * the response or the IOException, and cancelling the coroutine cancels the call.
 */
package app.http

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Extension on [Call] to allow awaiting for response in coroutines
 */
suspend fun Call.awaitResponse(): Response {
  return suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation {
      cancel()
    }
    enqueue(object : Callback {
      override fun onFailure(call: Call, e: IOException) {
        cont.resumeWithException(e)
      }

      override fun onResponse(call: Call, response: Response) {
        // If the coroutine was already cancelled, ResponseDiscarder closes the undelivered
        // response.
        cont.resume(response, ResponseDiscarder)
      }
    })
  }
}
