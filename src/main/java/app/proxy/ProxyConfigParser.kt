/*
 * Turns a loosely typed map into a ProxyConfig. It returns null when kind or host is missing, or
 * when port is missing or outside 1..65535. Any kind other than http becomes socks5, and empty
 * credentials become null.
 */
package app.proxy

object ProxyConfigParser {
    fun parse(map: Map<*, *>?): ProxyConfig? {
        if (map == null) return null
        val kind = map["kind"] as? String ?: return null
        val host = map["host"] as? String ?: return null
        val port = (map["port"] as? Number)?.toInt() ?: return null
        if (host.isBlank() || port !in 1..65535) return null
        return ProxyConfig(
            kind = if (kind == "http") "http" else "socks5",
            host = host.trim(),
            port = port,
            username = (map["username"] as? String)?.takeIf { it.isNotEmpty() },
            password = (map["password"] as? String)?.takeIf { it.isNotEmpty() },
            viaLocal = (map["viaLocal"] as? Boolean) ?: false,
            browser = (map["browser"] as? Boolean) ?: true
        )
    }
}
