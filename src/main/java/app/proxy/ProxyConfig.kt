package app.proxy

/**
 * A proxy egress. [viaLocal] also sends local and LAN addresses through
 * the proxy; [browser] also steers the WebView through it.
 */
data class ProxyConfig(
    val kind: String,        // "socks5" | "http"
    val host: String,
    val port: Int,
    val username: String?,
    val password: String?,
    val viaLocal: Boolean = false,
    val browser: Boolean = true,
)
