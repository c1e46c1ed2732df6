/*
 * Exposes proxy settings, connection tests and native core and tunnel control as a module named
 * "AChatProxy". Config maps are parsed by ProxyConfigParser and given to ProxyManager, either as the
 * active config or, during a test, as a secondary config that the finally block clears afterwards.
 * Core and tunnel calls go straight to CoreBridge. WebView preparation hands its promise
 * resolution to ProxyManager.markReady.
 */
package app.proxy

import expo.modules.kotlin.Promise

import okhttp3.Request

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ProxyModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("AChatProxy")

    AsyncFunction("setProxy") { config: Map<String, Any?>? ->
      ProxyManager.switchTo(ProxyConfigParser.parse(config))
    }

    AsyncFunction("testProxy") { config: Map<String, Any?>, url: String, timeoutMs: Int ->
      val isDirect = config["kind"] == "direct"
      val parsed = if (isDirect) null else ProxyConfigParser.parse(config)
      // Parsed is null both for "direct" and for an unparseable config, so the direct check is
      // what separates the two cases; a direct config goes on to the direct client.
      if (!isDirect && parsed == null) {
        return@AsyncFunction mapOf<String, Any?>("ok" to false, "ms" to 0, "error" to "invalid")
      }
      // The secondary config lasts only for this test, because the finally block resets it even
      // when the request throws.
      ProxyManager.secondaryConfig = parsed
      try {
        val timeout = timeoutMs.toLong()
        val client = if (parsed == null) ProxyManager.createDirectClient(timeout) else ProxyManager.createClientFor(parsed, timeout)
        // Timing starts after the client is built, so ms covers only the request; for example,
        // 150000000 ns elapsed gives 150.
        val startedAt = System.nanoTime()
        client.newCall(Request.Builder().url(url).header("Cache-Control", "no-cache").build()).execute().use { response ->
          val ms = ((System.nanoTime() - startedAt) / 1000000).toInt()
          // The body is only read for successful responses, limited to 2048 bytes
          val body = if (response.isSuccessful) response.peekBody(2048L).string() else null
          mapOf<String, Any?>(
            "ok" to response.isSuccessful,
            "ms" to ms,
            "error" to (if (response.isSuccessful) null else "http_" + response.code),
            "body" to body
          )
        }
      } catch (e: Exception) {
        // A failure reports ms as 0 and uses the exception message, or the class name when the
        // message is null.
        mapOf<String, Any?>("ok" to false, "ms" to 0, "error" to (e.message ?: e.javaClass.simpleName))
      } finally {
        ProxyManager.secondaryConfig = null
      }
    }

    Function("proxyDebug") { ProxyManager.healthJson() }

    AsyncFunction("prepareWebViews") { promise: Promise ->
      ProxyManager.markReady { promise.resolve(ProxyManager.webViewStatus) }
    }

    Function("webViewState") { ProxyManager.webViewStatus }
    Function("hasNativeSocket") { false }

    Function("hasCore") { CoreBridge.isAvailable() }

    AsyncFunction("startCore") { host: String, name: String ->
      CoreBridge.startCore(host, name)
    }

    // The tunnel method is checked only when the core is available.
    Function("hasTunnel") { CoreBridge.isAvailable() && CoreBridge.hasTunnelMethod() }

    AsyncFunction("startTunnel") { proxyConfig: Map<String, Any?>, host: String, port: Int ->
      val rawKind = proxyConfig["kind"] as? String ?: "direct"
      // Unknown kinds fall back to a direct connection
      val kind = if (rawKind == "http" || rawKind == "socks5") rawKind else "direct"
      // Missing or wrongly typed fields become empty strings or port 0 and are passed to
      // openTunnel unchanged.
      val pHost = proxyConfig["host"] as? String ?: ""
      val pPort = (proxyConfig["port"] as? Number)?.toInt() ?: 0
      val username = proxyConfig["username"] as? String ?: ""
      val password = proxyConfig["password"] as? String ?: ""
      CoreBridge.openTunnel(kind, pHost, pPort, username, password, host, port)
    }

    AsyncFunction("stopTunnels") {
      CoreBridge.stopAllTunnels()
    }

    Function("coreTraffic") { name: String ->
      CoreBridge.getTraffic(name)
    }

    // This stops one tunnel by name, while stopTunnels stops all of them.
    AsyncFunction("stopCore") { name: String ->
      CoreBridge.stopTunnel(name)
    }
  }
}
