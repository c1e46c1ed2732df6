package app.net

import android.content.Context
import okhttp3.OkHttpClient

/**
 * Holder of the app's one shared OkHttp client. The installed factory builds it on first use;
 * without one, a plain client is built.
 */
object ClientHub {
  @Volatile private var factory: (() -> OkHttpClient)? = null
  @Volatile private var client: OkHttpClient? = null

  /** Replaces the factory; the next [shared] call builds the client with it. */
  fun install(factory: () -> OkHttpClient) {
    synchronized(this) {
      this.factory = factory
      client = null
    }
  }

  /** A builder with the app's base settings, for the factory to extend. */
  @Suppress("UNUSED_PARAMETER")
  fun newBuilder(context: Context): OkHttpClient.Builder = OkHttpClient.Builder()

  fun shared(): OkHttpClient = client ?: synchronized(this) {
    client ?: (factory?.invoke() ?: OkHttpClient()).also { client = it }
  }
}
