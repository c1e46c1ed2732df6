package app.http

import An.E_2
import An.e_2
import An.f_2
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Extension on [e_2] to allow awaiting for response in coroutines
 */
suspend fun e_2.awaitResponse(): E_2 {
  return suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation {
      // Cancelling the awaiting coroutine also cancels the call.
      cancel()
    }
    d0(object : f_2 {
      override fun a0(call: e_2, e: IOException) {
        cont.resumeWithException(e)
      }

      override fun c(call: e_2, response: E_2) {
        // A response arriving after cancellation goes to ResponseDiscarder instead.
        cont.resume(response, ResponseDiscarder)
      }
    })
  }
}
