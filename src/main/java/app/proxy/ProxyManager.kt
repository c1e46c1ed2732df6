package app.proxy

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.net.ClientHub
import java.io.IOException
import java.net.Authenticator
import java.net.InetSocketAddress
import java.net.PasswordAuthentication
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.ArrayDeque
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import androidx.webkit.ProxyController
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Single source of proxy truth, steered by one [ProxyConfig]:
 *  1. Java — [proxySelector] ([Proxy.NO_PROXY] for local addresses unless
 *     the user opted into viaLocal) + [proxyAuthenticator].
 *  2. OkHttp clients — the shared client and every [createClientFor]
 *     client, whose pools are bounced on a switch.
 *  3. WebView — PROXY_OVERRIDE, plus the [WebViewRelay] loopback when
 *     the egress carries a login.
 */
object ProxyManager {

    /** The active egress. null = direct (no proxy). */
    @Volatile var activeConfig: ProxyConfig? = null
        private set

    /** A second proxy whose login [proxyAuthenticator] may also answer. */
    @Volatile var secondaryConfig: ProxyConfig? = null

    // getPasswordAuthentication outcomes, reported in /health.
    @Volatile private var loginAsked = 0
    @Volatile private var loginAnswered = 0

    /** Set by [init]. */
    private var appContext: Context? = null

    /** True once [markReady] ran and the WebView may be configured. */
    @Volatile private var ready = false

    /**
     * Decision log: host → route DESCRIPTION ("socks5 127.0.0.1:1081",
     * "direct (local address)") WITHOUT any credentials.
     *
     * BOUNDED (LRU): at most 40 hosts are kept.
     */
    private val recentDecisions = object : LinkedHashMap<String, String>(32, 0.75f, true) {
        // accessOrder = true makes this LRU by access; the 41st distinct host evicts the least
        // recently touched one, and its count goes with it.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>?): Boolean =
            (size > 40).also { evicted -> if (evicted && eldest != null) decisionCounts.remove(eldest.key) }
    }
    private val decisionCounts = HashMap<String, Int>()

    /**
     * The last 10 failed connect attempts the ProxySelector observed
     * (host via proxy: exception summary).
     */
    private val connectFailures = ArrayDeque<String>()

    /** All OkHttp clients the ProxyManager registered for pool bounces.
     *  A weak set: dropped clients self-evict. */
    private val clientPools: MutableSet<OkHttpClient> =
        Collections.newSetFromMap(WeakHashMap())

    /** Runs the delayed pool drains after a switch. */
    private val later: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "achat-proxy-later").apply { isDaemon = true }
        }

    /** Proxy-consistency interceptor: a REUSED connection must have been
     *  opened on the route a fresh lookup would return now; otherwise its
     *  socket is closed and the request fails with [ProxySwitchedException]. */
    private val chainInterceptor = Interceptor { chain ->
        val connection = chain.connection()
        // Proxy equality compares type and unresolved host and port, so a reused connection only
        // passes while the current config still routes this host the same way. A direct connection
        // left over after switching to a proxy fails this check too.
        if (connection != null && connection.route().proxy != proxyFor(chain.request().url.host)) {
            try {
                connection.socket().close()
            } catch (e: Exception) {
                // Closing is best effort.
            }
            throw ProxySwitchedException()
        }
        chain.proceed(chain.request())
    }

    /** Redials a request that hit a stale connection, up to 4 attempts. */
    private val retryInterceptor = Interceptor { chain -> retryStale(chain) }

    /** Used when the saved switch is on. */
    private val defaultConfig = ProxyConfig("socks5", "127.0.0.1", 1, null, null)

    /** WebView proxy state: "off", "direct", "proxy", "relay", "blocked"
     *  or "unsupported". */
    @Volatile var webViewStatus = "off"
        private set

    /** How the current WebView state was obtained. */
    @Volatile private var webViewDetail = ""

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The selector rail. Every decision also lands in the decision log. */
    private val proxySelector = object : ProxySelector() {
        override fun connectFailed(
            uri: URI?, sa: SocketAddress?,
            ioe: IOException?,
        ) {
            synchronized(connectFailures) {
                // Keeps the newest 10 failures; the oldest is dropped first.
                if (connectFailures.size >= 10) connectFailures.removeFirst()
                connectFailures.addLast(
                    uri?.host + " via " + sa + ": " +
                        ioe?.javaClass?.simpleName + ": " + ioe?.message
                )
            }
        }

        override fun select(uri: URI?): List<Proxy> {
            val cfg = activeConfig
            val label = proxyFor(uri?.host)
            recordDecision(
                uri?.host,
                when {
                    // Checked before the local test because proxyFor also answers NO_PROXY when no
                    // config is active.
                    cfg == null -> "direct (no proxy)"
                    label == Proxy.NO_PROXY -> "direct (local address)"
                    else -> "${cfg.kind} ${cfg.host}:${cfg.port}"
                }
            )
            return listOf(label)
        }
    }

    /** Answers proxy login challenges from the secondary or the active
     *  config, matched by the asked port. */
    private val proxyAuthenticator: Authenticator =
        object : Authenticator() {
            override fun getPasswordAuthentication():
                PasswordAuthentication? {
                loginAsked++
                val candidate = listOfNotNull(secondaryConfig, activeConfig)
                    .firstOrNull { it.port == requestingPort }
                    ?: return null
                val user = candidate.username ?: return null
                // Only proxy challenges (or SOCKS ones) are answered.
                val proxyChallenge =
                    requestorType == Authenticator.RequestorType.PROXY ||
                        requestingProtocol?.startsWith("SOCKS", ignoreCase = true) == true
                // A login is never handed to a plain server challenge on the same port.
                if (!proxyChallenge) {
                    return null
                }
                loginAnswered++
                return PasswordAuthentication(
                    user, (candidate.password ?: "").toCharArray()
                )
            }
        }

    /**
     * Installs the selector and authenticator as defaults and the factory
     * of the shared client. Restores the saved switch.
     */
    fun init(application: Application) {
        appContext = application
        // Must run before the defaults are installed so the first selector decision already sees
        // the restored config.
        if (application.getSharedPreferences("achat_proxy", Context.MODE_PRIVATE).getBoolean("on", false)) {
            // Only the on/off switch is persisted, so a restart restores defaultConfig, not the
            // host, port or login that was active.
            activeConfig = defaultConfig
        }
        ProxySelector.setDefault(proxySelector)
        Authenticator.setDefault(proxyAuthenticator)
        ClientHub.install { createSharedClient(application) }
    }

    /** Builds the shared client and registers it for pool bounces. */
    private fun createSharedClient(application: Application): OkHttpClient {
        val client = ClientHub.newBuilder(application)
            .proxyAuthenticator { _, response ->
                val cfg = activeConfig
                // Only http egresses get a Proxy-Authorization header here; SOCKS logins are
                // answered by proxyAuthenticator. When the request already carried the header,
                // null ends the attempt instead of resending the same login.
                val header = if (cfg?.kind == "http") basicAuthHeader(cfg) else null
                if (header != null && response.request.header("Proxy-Authorization") == null)
                    response.request.newBuilder().header("Proxy-Authorization", header).build() else null
            }
            .addInterceptor(retryInterceptor)
            .addNetworkInterceptor(chainInterceptor)
            .build()
        synchronized(clientPools) { clientPools.add(client) }
        return client
    }

    /** Dedicated proxied client with its own pool and timeouts. */
    fun createClientFor(config: ProxyConfig, timeoutMs: Long): OkHttpClient {
        // The proxy is fixed on this client, so neither the selector nor the consistency
        // interceptors apply, and it is not added to clientPools here.
        val builder = OkHttpClient.Builder()
            .proxy(toJavaProxy(config))
            .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS).readTimeout(timeoutMs, TimeUnit.MILLISECONDS).callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
        val header = if (config.kind == "http") basicAuthHeader(config) else null
        if (header != null) {
            builder.proxyAuthenticator { _, response ->
                if (response.request.header("Proxy-Authorization") != null) null
                else response.request.newBuilder().header("Proxy-Authorization", header).build()
            }
        }
        return builder.build()
    }

    /** Client that never uses a proxy. */
    fun createDirectClient(timeoutMs: Long): OkHttpClient =
        OkHttpClient.Builder().proxy(
            Proxy.NO_PROXY
        ).connectTimeout(
            timeoutMs, TimeUnit.MILLISECONDS
        ).readTimeout(
            timeoutMs, TimeUnit.MILLISECONDS
        ).callTimeout(
            timeoutMs, TimeUnit.MILLISECONDS
        ).build()

    /** Diagnostics for /health as a JSON string. */
    fun healthJson(): String {
        val json = JSONObject()
        val cfg = activeConfig
        json.put(
            "active",
            if (cfg == null) "none"
            else cfg.kind + " " + cfg.host + ":" + cfg.port + " login=" + (cfg.username != null)
        )
        json.put("viaLocal", cfg?.viaLocal ?: false)
        json.put("browser", cfg?.browser ?: false)
        json.put("webView", webViewStatus)
        json.put("webViewDetail", webViewDetail)
        val pools = JSONArray()
        pools.put("shared:" + ClientHub.shared().connectionPool.connectionCount())
        val clients = synchronized(clientPools) { clientPools.toList() }
        for (client in clients) {
            pools.put("client:" + client.connectionPool.connectionCount())
        }
        json.put("pools", pools)
        // False when some other code replaced the default selector after init.
        json.put("selectorInstalled", ProxySelector.getDefault() === proxySelector)
        json.put("loginAsked", loginAsked)
        json.put("loginAnswered", loginAnswered)
        val failures = JSONArray()
        synchronized(connectFailures) {
            for (line in connectFailures) failures.put(line)
        }
        json.put("connectFailed", failures)
        val decisions = JSONArray()
        synchronized(recentDecisions) {
            for ((h, route) in recentDecisions)
                decisions.put("$h \u2192 $route (${decisionCounts[h] ?: 0})")
        }
        json.put("decisions", decisions)
        return json.toString()
    }

    /** Switches the active egress, saves the switch, bounces the pools
     *  when the config changed and updates the WebView. */
    fun switchTo(config: ProxyConfig?) {
        // Data class equality covers every field, login included; an identical config skips the
        // cancel and delayed drains but still drains once.
        val changed = config != activeConfig
        // Set before the pools are drained so every redial already selects on the new config.
        activeConfig = config
        appContext?.getSharedPreferences("achat_proxy", Context.MODE_PRIVATE)
            ?.edit()
            ?.putBoolean("on", config != null)
            ?.apply()
        refreshPools(changed)
        updateWebView(config)
    }

    /** Marks the WebView as ready and applies the current config to it. */
    fun markReady(done: () -> Unit) {
        // ready is only set on the main thread; switches made before this only update
        // webViewStatus, and this call applies whatever config is active by then.
        mainHandler.post {
            ready = true
            applyWebViewProxy(activeConfig, done)
        }
    }

    /** Java [Proxy] for a config; the address stays unresolved. */
    fun toJavaProxy(config: ProxyConfig): Proxy {
        // Unresolved, so the proxy host is not looked up here but when a connection is made. Any
        // kind other than "socks5" becomes an HTTP proxy.
        val address = InetSocketAddress.createUnresolved(config.host, config.port)
        return Proxy(if (config.kind == "socks5") Proxy.Type.SOCKS else Proxy.Type.HTTP, address)
    }

    /** Basic Proxy-Authorization value, or null without a login. */
    fun basicAuthHeader(config: ProxyConfig?): String? {
        val user = config?.username ?: return null
        return Credentials.basic(user, config.password ?: "")
    }

    /**
     * Drains the pools of the shared and all registered clients. On a
     * bounce the running calls are cancelled first and the pools are
     * drained again after 100, 400 and 1500 ms.
     */
    private fun refreshPools(bounce: Boolean) {
        val shared = listOf(ClientHub.shared())
        val tracked = synchronized(clientPools) { clientPools.toList() }
        // distinct() because the shared client is also registered in clientPools.
        val clients = (shared + tracked).distinct()
        if (bounce) {
            for (client in clients) {
                client.dispatcher.cancelAll()
            }
        }
        drainPools(clients)
        if (bounce) {
            // The repeated drains pick up connections that become idle only after the cancelled
            // calls unwind.
            for (delayMs in longArrayOf(100L, 400L, 1500L)) {
                // The client list is fixed at switch time; clients created afterwards are not
                // drained by these runs.
                later.schedule(Runnable { drainPools(clients) }, delayMs, TimeUnit.MILLISECONDS)
            }
        }
    }

    private fun drainPools(clients: List<OkHttpClient>) {
        for (client in clients) {
            client.connectionPool.evictAll()
        }
    }

    private fun retryStale(chain: Interceptor.Chain): Response {
        var attempts = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: ProxySwitchedException) {
                // attempts counts stale failures only: the fourth ProxySwitchedException is
                // rethrown, so a call makes at most 4 tries in all.
                if (++attempts >= 4) throw e
            }
        }
    }

    /** WebView mode a config asks for. */
    private fun webViewMode(config: ProxyConfig?): String {
        if (config == null) return "off"
        if (!config.browser) return "direct"
        if (config.username != null) return "relay"
        return "proxy"
    }

    /** Loopback, emulator host, .local and private IPv4 ranges. */
    private fun isLocalAddress(host: String?): Boolean {
        if (host == null) return false
        if (host == "localhost" || host == "10.0.2.2") return true
        if (host.endsWith(".local") || host.startsWith("127.") ||
            host.startsWith("10.") || host.startsWith("192.168.")
        ) return true
        if (host.startsWith("172.")) {
            val second = host.split('.').getOrNull(1)?.toIntOrNull()
            if (second != null && second in 16..31) return true
        }
        return false
    }

    private fun recordDecision(host: String?, route: String) {
        // Requests without a host share the "?" entry.
        val key = host ?: "?"
        synchronized(recentDecisions) {
            recentDecisions[key] = route
            decisionCounts[key] = (decisionCounts[key] ?: 0) + 1
        }
    }

    /** Starts or stops the relay for a config and, once ready, reapplies
     *  the WebView proxy. */
    private fun updateWebView(config: ProxyConfig?) {
        webViewStatus = webViewMode(config)
        if (config != null && config.browser && config.username != null) {
            // A relay port of 0 or below means the relay did not start, reported as "blocked".
            if (WebViewRelay.start(config) <= 0) {
                webViewStatus = "blocked"
            }
        } else {
            WebViewRelay.stop()
        }
        // Before markReady nothing touches the WebView.
        if (ready) {
            mainHandler.post { applyWebViewProxy(config) {} }
        }
    }

    /** The selector answer for one host on the CURRENT config. */
    private fun proxyFor(host: String?): Proxy {
        val cfg = activeConfig ?: return Proxy.NO_PROXY
        if (!cfg.viaLocal && isLocalAddress(host)) {
            return Proxy.NO_PROXY
        }
        return toJavaProxy(cfg)
    }

    private fun webViewPackage(): String =
        try {
            val info = appContext?.let { WebViewCompat.getCurrentWebViewPackage(it) }
            if (info == null) "no WebView package"
            else info.packageName + " " + info.versionName
        } catch (e: Throwable) {
            "unknown WebView (" + e.javaClass.simpleName + ")"
        }

    /**
     * Sets or clears the WebView proxy override. [done] runs exactly once,
     * also when the override is unsupported or fails.
     */
    private fun applyWebViewProxy(config: ProxyConfig?, done: () -> Unit) {
        val wanted = config != null && config.browser
        // Guards done against running twice, e.g. once from the controller callback and again from
        // the catch block.
        var finished = false
        val finish = {
            if (!finished) {
                finished = true
                done()
            }
        }
        try {
            if (!WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
                if (wanted) {
                    webViewStatus = "unsupported"
                    webViewDetail = "PROXY_OVERRIDE is not supported by " + webViewPackage() +
                        ", SDK " + Build.VERSION.SDK_INT
                }
                finish()
                return
            }
            val controller = ProxyController.getInstance()
            // Runs the completion callback on the thread that invokes it, without a thread hop.
            val direct = Executor { runnable -> runnable.run() }
            if (wanted && config != null) {
                val rule: String
                if (config.username != null) {
                    // A login goes through the local relay; port 1 blocks.
                    val port = WebViewRelay.getPort()
                    webViewStatus = if (port > 0) "relay" else "blocked"
                    rule = "http://127.0.0.1:" + (if (port > 0) port else 1)
                } else {
                    webViewStatus = "proxy"
                    rule = if (config.kind == "socks5") {
                        "socks5://" + config.host + ":" + config.port
                    } else {
                        "http://" + config.host + ":" + config.port
                    }
                }
                val builder = androidx.webkit.ProxyConfig.Builder().addProxyRule(rule)
                if (!config.viaLocal) {
                    builder.addBypassRule("localhost").addBypassRule("127.0.0.1").addBypassRule("10.*").addBypassRule("192.168.*")
                }
                controller.setProxyOverride(builder.build(), direct) { finish() }
                webViewDetail = "rule " + rule + ", " + webViewPackage()
                return
            }
            // Not wanted: the override is cleared, and webViewStatus keeps the value updateWebView
            // set.
            controller.clearProxyOverride(direct) { finish() }
        } catch (e: Exception) {
            // A failed clear leaves the status untouched; only a wanted override is reported as
            // "unsupported".
            if (wanted) {
                webViewStatus = "unsupported"
                webViewDetail = e.javaClass.simpleName + ": " + e.message + " (" + webViewPackage() + ")"
            }
            finish()
        }
    }

    /**
     * An IOException, so it travels the normal I/O failure path; retryStale catches exactly this
     * type and lets every other failure through.
     */
    private class ProxySwitchedException :
        IOException("The proxy was switched: this connection is from the old way")
}
