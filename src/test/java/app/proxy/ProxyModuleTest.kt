/*
 * Exercises the AChatProxy module through a console Session, with a MockWebServer as the proxy or
 * the target. setProxy reroutes the shared OkHttp client from ClientHub, installs a ProxySelector
 * and an Authenticator that answers proxy logins, and is saved so a restart restores it.
 * proxyDebug reports the active config and its decisions as JSON. Each test ends by clearing the
 * proxy and shutting the server down.
 */
package app.proxy

import app.net.ClientHub
import console.Session
import console.answer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.Authenticator
import java.net.InetAddress
import java.net.ProxySelector
import java.net.URI
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProxyModuleTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))
  private val server = MockWebServer()

  /**
   * Returns the function's answer value; tests that expect an error code use session.call instead.
   */
  private fun call(function: String, vararg args: Any?) = session.answer("AChatProxy", function, args.toList())

  private fun debug() = JSONObject(call("proxyDebug") as String)

  /**
   * The port is passed as a Double, and the extra pairs add or override keys such as username,
   * password, browser or viaLocal.
   */
  private fun config(kind: String, port: Int, vararg extra: Pair<String, Any?>) =
    mapOf("kind" to kind, "host" to "127.0.0.1", "port" to port.toDouble()) + extra

  @After
  fun tearDown() {
    // A null config turns the proxy off, so the next test starts with none active.
    call("setProxy", null)
    server.shutdown()
  }

  @Test
  fun setProxyRoutesTheSharedClientAndAnswersTheProxyLogin() {
    // The first proxied request gets a 407 challenge, so the client must retry with a login; the
    // second response holds the real body.
    server.enqueue(MockResponse().setResponseCode(407).addHeader("Proxy-Authenticate", "Basic realm=\"p\""))
    server.enqueue(MockResponse().setBody("via proxy"))
    call("setProxy", config("http", server.port, "username" to "u", "password" to "p"))
    assertEquals("http 127.0.0.1:${server.port} login=true", debug().getString("active"))

    val response = ClientHub.shared().newCall(Request.Builder().url("http://example.test/x").build()).execute()
    assertEquals("via proxy", response.body!!.string())
    // An absolute URL in the request line shows the shared client went through the server as an
    // HTTP proxy; this first request is the challenged one.
    assertEquals("GET http://example.test/x HTTP/1.1", server.takeRequest().requestLine)
    // The retried request must carry the Basic Proxy-Authorization answer.
    assertEquals("Basic dTpw", server.takeRequest().getHeader("Proxy-Authorization"))
    assertTrue(debug().getJSONArray("decisions").toString().contains("example.test"))

    // A direct config, like null, turns the proxy off.
    call("setProxy", mapOf("kind" to "direct"))
    assertEquals("none", debug().getString("active"))
  }

  @Test
  fun theSavedSwitchComesBackAfterARestart() {
    call("setProxy", config("socks5", 1080))
    // The saved config is read back after a restart, and clearing it before a restart leaves none
    // active.
    session.handle(":restart")
    assertEquals("socks5 127.0.0.1:1 login=false", debug().getString("active"))
    call("setProxy", null)
    session.handle(":restart")
    assertEquals("none", debug().getString("active"))
  }

  @Test
  fun testProxyAnswersDirectlyThroughAProxyAndOnFailures() {
    server.enqueue(MockResponse().setBody("hello"))
    server.enqueue(MockResponse().setBody("proxied"))
    server.enqueue(MockResponse().setResponseCode(503).setBody("busy"))
    val url = server.url("/ping").toString()

    // The timeout is given as 2000.0 here and as 2000 below, so both number types are accepted.
    val direct = call("testProxy", mapOf("kind" to "direct"), url, 2000.0) as Map<*, *>
    assertEquals(true, direct["ok"])
    assertEquals("hello", direct["body"])
    val proxied = call("testProxy", config("http", server.port), "http://example.test/ping", 2000) as Map<*, *>
    assertEquals("proxied", proxied["body"])
    // The first request taken is the direct ping, and the second, sent through the server as
    // proxy, carries the absolute URL.
    assertEquals("GET http://example.test/ping HTTP/1.1", server.takeRequest().let { server.takeRequest().requestLine })
    val refused = call("testProxy", mapOf("kind" to "direct"), url, 2000) as Map<*, *>
    // ms depends on timing, so it is removed before comparing; a 503 is reported as http_503 with
    // a null body.
    assertEquals(mapOf("ok" to false, "error" to "http_503", "body" to null), refused - "ms")

    // A socks5 config without host or port is rejected as invalid, with ms 0.
    assertEquals(mapOf("ok" to false, "ms" to 0, "error" to "invalid"), call("testProxy", mapOf("kind" to "socks5"), url, 2000))
    val unreachable = call("testProxy", config("socks5", 1), "http://example.test/", 2000) as Map<*, *>
    assertEquals(false, unreachable["ok"])
    assertNotNull(unreachable["error"])
    // testProxy leaves no secondary config behind after its attempts.
    assertNull(ProxyManager.secondaryConfig)
  }

  @Test
  fun webViewAndDebugAnswers() {
    assertEquals("off", call("prepareWebViews"))
    assertEquals(false, call("hasNativeSocket"))
    call("setProxy", config("socks5", 1080, "browser" to false))
    // With browser set to false, WebViews stay direct even while a proxy is active.
    assertEquals("direct", call("webViewState"))
    // The device has no WebView that can take a proxy override.
    call("setProxy", config("socks5", 1080))
    assertEquals("unsupported", call("webViewState"))
    assertTrue(debug().getBoolean("selectorInstalled"))
  }

  @Test
  fun coreAndTunnelsRunOnTheCore() {
    assertEquals(true, call("hasCore"))
    assertEquals(true, call("hasTunnel"))
    call("startCore", "127.0.0.1:1080", "main")
    assertEquals("0,0", call("coreTraffic", "main"))
    // A second start under the same core name fails with ERR_UNEXPECTED.
    assertEquals("ERR_UNEXPECTED", session.call("AChatProxy", "startCore", listOf("127.0.0.1:1080", "main")).errorCode)
    val first = call("startTunnel", config("socks5", 1080), "t.example", 443) as Int
    // Tunnel ids rise by one per start, even for an unknown kind.
    assertEquals(first + 1, call("startTunnel", mapOf("kind" to "odd"), "t.example", 443))
    call("stopTunnels")
    call("stopCore", "main")
    assertEquals("-1,-1", call("coreTraffic", "main"))
  }

  @Test
  fun selectorSendsLocalAddressesDirectUnlessViaLocal() {
    call("setProxy", config("socks5", 1080))
    val selector = ProxySelector.getDefault()
    // Private hosts go DIRECT: 192.168.x.x, and 172.16 to 172.31, so 172.20 is inside that range
    // and 172.32 is not.
    assertEquals("DIRECT", selector.select(URI("http://192.168.1.4/")).single().type().name)
    assertEquals("DIRECT", selector.select(URI("http://172.20.0.1/")).single().type().name)
    assertEquals("SOCKS", selector.select(URI("http://172.32.0.1/")).single().type().name)
    call("setProxy", config("socks5", 1080, "viaLocal" to true))
    // With viaLocal true, even localhost goes through the proxy.
    assertEquals("SOCKS", selector.select(URI("http://localhost/")).single().type().name)
  }

  @Test
  fun authenticatorAnswersOnlyProxyChallengesOnTheProxyPort() {
    call("setProxy", config("socks5", 1080, "username" to "u", "password" to "p"))
    val local = InetAddress.getLoopbackAddress()
    fun ask(port: Int, protocol: String, type: Authenticator.RequestorType) =
      Authenticator.requestPasswordAuthentication("127.0.0.1", local, port, protocol, "", "basic", null, type)

    // On the proxy port a SOCKS5 request is answered even when typed SERVER, but an http one only
    // when typed PROXY.
    assertEquals("u", ask(1080, "SOCKS5", Authenticator.RequestorType.SERVER)?.userName)
    assertEquals("u", ask(1080, "http", Authenticator.RequestorType.PROXY)?.userName)
    assertNull(ask(1080, "http", Authenticator.RequestorType.SERVER))
    assertNull(ask(8080, "http", Authenticator.RequestorType.PROXY))
    ProxyManager.secondaryConfig = ProxyConfig("http", "127.0.0.1", 8080, "s", "q")
    try {
      // Another port gets an answer only once a secondary config names it.
      assertEquals("s", ask(8080, "http", Authenticator.RequestorType.PROXY)?.userName)
    } finally {
      ProxyManager.secondaryConfig = null
    }
    assertFalse(debug().getInt("loginAnswered") == 0)
  }
}
