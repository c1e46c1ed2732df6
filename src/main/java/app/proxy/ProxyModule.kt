/*
 * Exposes proxy settings, connection tests and native core and tunnel control as a module named
 * "AChatProxy". Config maps are parsed by ProxyConfigParser and given to ProxyUtils, either as the
 * active config or, during a test, as a secondary config that the finally block clears afterwards.
 * Core and tunnel calls go straight to the shared CoreBridge instance. WebView preparation hands
 * its promise resolution to ProxyUtils.runWhenReady.
 */
package app.proxy

import Si.Promise

import An.C_2

import ej.Module
import ej.ModuleDefinition

class ProxyModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("AChatProxy")

    AsyncFunction("setProxy") { config: Map<String, Any?>? ->
      ProxyUtils.setActiveConfig(ProxyConfigParser.parse(config))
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
      ProxyUtils.setSecondaryConfig(parsed)
      try {
        val timeout = timeoutMs.toLong()
        val client = if (parsed == null) ProxyUtils.buildDirectClient(timeout) else ProxyUtils.buildProxiedClient(parsed, timeout)
        // Timing starts after the client is built, so ms covers only the request; for example,
        // 150000000 ns elapsed gives 150.
        val startedAt = System.nanoTime()
        client.a(C_2.a_2().m(url).e("Cache-Control", "no-cache").b()).b().use { response ->
          val ms = ((System.nanoTime() - startedAt) / 1000000).toInt()
          // The body is only read for successful responses, limited to 2048 bytes
          val body = if (response.x0()) response.I0(2048L).z() else null
          mapOf<String, Any?>(
            "ok" to response.x0(),
            "ms" to ms,
            "error" to (if (response.x0()) null else "http_" + response.G()),
            "body" to body
          )
        }
      } catch (e: Exception) {
        // A failure reports ms as 0 and uses the exception message, or the class name when the
        // message is null.
        mapOf<String, Any?>("ok" to false, "ms" to 0, "error" to (e.message ?: e.javaClass.simpleName))
      } finally {
        ProxyUtils.setSecondaryConfig(null)
      }
    }

    Function("proxyDebug") { ProxyUtils.toJson() }

    AsyncFunction("prepareWebViews") { promise: Promise ->
      ProxyUtils.runWhenReady { promise.resolve(ProxyUtils.getWebViewStatus()) }
    }

    Function("webViewState") { ProxyUtils.getWebViewStatus() }
    Function("hasNativeSocket") { false }

    Function("hasCore") { CoreBridge.instance.isAvailable() }

    AsyncFunction("startCore") { host: String, name: String ->
      CoreBridge.instance.startCore(host, name)
    }

    // The tunnel method is checked only when the core is available.
    Function("hasTunnel") { CoreBridge.instance.isAvailable() && CoreBridge.instance.hasTunnelMethod() }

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
      CoreBridge.instance.openTunnel(kind, pHost, pPort, username, password, host, port)
    }

    AsyncFunction("stopTunnels") {
      CoreBridge.instance.stopAllTunnels()
    }

    Function("coreTraffic") { name: String ->
      CoreBridge.instance.getTraffic(name)
    }

    // This stops one tunnel by name, while stopTunnels stops all of them.
    AsyncFunction("stopCore") { name: String ->
      CoreBridge.instance.stopTunnel(name)
    }
  }
}
