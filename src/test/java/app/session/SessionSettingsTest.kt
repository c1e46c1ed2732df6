/*
 * Builds the session settings the way the program's factories wire them: a DataStore cache file, a
 * JDK HttpServer serving /settings and a clock the tests move. Local app metadata overrides
 * fetched values. Fetched values are cached until cache_duration passes and are read back from the
 * file after a restart. A failed fetch leaves the cache empty, and each test stops the server and
 * cancels the DataStore's scope.
 */
package app.session

import android.os.Bundle
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStoreFactory
import app.core.ClientInfo
import app.core.Environment
import app.identity.IdentityProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import javax.inject.Provider
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionSettingsTest {
  private val context = RuntimeEnvironment.getApplication()
  private val requests = mutableListOf<String?>()
  /**
   * The default answer is status 200 with sessions off, sampling 0.5, a 600 s timeout and a 3600 s
   * cache lifetime; a test may replace it before building the settings.
   */
  private var answer = 200 to """{"app_quality":{"sessions_enabled":false,"sampling_rate":0.5,"session_timeout_seconds":600,"cache_duration":3600}}"""
  /**
   * Port 0 picks a free port; each request records its X-Installation-ID header before the current
   * answer is sent.
   */
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/settings") { exchange ->
      requests += exchange.requestHeaders.getFirst("X-Installation-ID")
      val body = answer.second.toByteArray()
      exchange.sendResponseHeaders(answer.first, body.size.toLong())
      exchange.responseBody.use { it.write(body) }
    }
    start()
  }
  /**
   * The clock is in milliseconds, read through Environment by the cache and the remote settings,
   * and moved forward by the tests.
   */
  private var now = 1_000_000L
  private val file = File(context.filesDir, "session-settings.json")

  @After
  fun stop() {
    server.stop(0)
    // Cancelling the scope's job stops the DataStore running in it, so the file is released before
    // the next test.
    runBlocking { store.coroutineContext.job.cancelAndJoin() }
  }

  private fun <T> provide(value: T) = Provider { value }

  private var store = CoroutineScope(Dispatchers.IO)

  /** The settings as the program's factories join them, over a cache kept in [file] (as a new start, a second call). */
  private fun settings(): Pair<CombinedSettings, SessionConfigCache> {
    // The cache of an earlier start is closed before a new one opens the same file.
    runBlocking { store.coroutineContext.job.cancelAndJoin() }
    store = CoroutineScope(Dispatchers.IO)
    // Every build uses the same file, so a later build reads what an earlier one stored.
    val dataStore = DataStoreFactory.create(SessionConfigSerializer.instance.dataStoreSerializer, null, emptyList(), store) { file }
    val cache = TripleInputFactory.of(provide(Dispatchers.IO), provide(Environment { now }), provide(dataStore)).get()
    val client = ClientInfo("app-1", "2.0", "http://127.0.0.1:${server.address.port}/settings")
    val fetcher = DualInputFactory.of(provide(client), provide(Dispatchers.IO)).get()
    val remote = QuintInputFactory.of(provide(Environment { now }), provide(IdentityProvider { "install-7" }), provide(client), provide(fetcher), provide(cache)).get()
    // The combined settings join the local ones from the context with the remote ones, and the
    // cache is returned too so tests can check it directly.
    return DoubleInputFactory.of(provide(ContextFactory.of(provide(context)).get()), provide(remote)).get() to cache
  }

  @Test
  fun localSettingsWinThenTheFetchedOnesWhichAreCachedUntilTheyExpire() = runBlocking {
    // The app metadata sets the local sampling rate to 0.25, which then wins over the fetched 0.5.
    shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo.metaData =
      Bundle().apply { putFloat(LocalSettings.SAMPLING, 0.25f) }
    val (settings, _) = settings()
    // Before any fetch: sessions on, the local 0.25 and a 1800 s timeout.
    assertEquals(listOf(true, 0.25, 1800.seconds), listOf(settings.sessionsEnabled, settings.samplingRate, settings.restartTimeout))
    settings.update()
    assertEquals(listOf(false, 0.25, 600.seconds), listOf(settings.sessionsEnabled, settings.samplingRate, settings.restartTimeout))
    // 3,599,000 ms is one second short of the 3600 s cache_duration, so this update uses the cache
    // and sends no request.
    now += 3_599_000
    settings.update()
    assertEquals(listOf("install-7"), requests)
    // A new start reads the cache from its file; once it has expired the next update fetches again.
    val (restarted, cache) = settings()
    assertEquals(false, restarted.sessionsEnabled)
    now += 1_000
    // Now 3,600,000 ms have passed since the fetch, reaching cache_duration, so the cache counts
    // as expired and the update fetches again.
    assertTrue(cache.isCacheExpired())
    restarted.update()
    assertEquals(2, requests.size)
  }

  @Test
  fun aFailedFetchLeavesTheCacheAsItWasAndAnUnreadableCacheIsCorrupt() = runBlocking {
    // A 500 with an empty body counts as a failed fetch.
    answer = 500 to ""
    val (settings, cache) = settings()
    settings.update()
    assertEquals(1, requests.size)
    assertNull(cache.getSessionsEnabled())
    assertTrue(cache.isCacheExpired())
    // A lone opening brace is not a complete JSON object, and the serializer must report it as
    // CorruptionException.
    val corrupt = runCatching { SessionConfigSerializer.instance.readFrom("{".byteInputStream()) }.exceptionOrNull()
    assertTrue(corrupt is CorruptionException)
  }
}
