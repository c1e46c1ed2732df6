/*
 * Runs a loopback accept thread that gives each connection its own thread. That thread reads the
 * request head, dials the target through the upstream, and then copies bytes both ways until
 * either side closes. start and stop are synchronized around the shared listener, and config is
 * volatile so connection threads see it. Calling start again while listening only swaps the config
 * for later requests, and requests that arrive after stop get 503.
 */
package app.proxy

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI

/**
 * A loopback HTTP proxy that forwards WebView traffic through the configured upstream proxy.
 *
 * WebView points at `127.0.0.1:<port>`, and the relay forwards each request to the upstream.
 * Plain requests are rewritten and forwarded, and CONNECT requests are opened as tunnels. A SOCKS5
 * upstream is dialled through a `java.net.Proxy`, while an HTTP upstream is reached through its own
 * CONNECT.
 */
object WebViewRelay {
    /**
     * Read once per request, so a change affects only connections whose head arrives afterwards.
     */
    @Volatile private var config: ProxyConfig? = null
    private var listener: ServerSocket? = null

    /** The loopback port, or 0 when not listening. */
    @Synchronized
    fun getPort(): Int = listener?.takeIf { !it.isClosed }?.localPort ?: 0

    /**
     * Start the loopback listener for [config], reusing an active one. Returns the local port, or 0
     * when the listener could not be opened.
     */
    @Synchronized
    fun start(config: ProxyConfig): Int {
        this.config = config
        listener?.takeIf { !it.isClosed }?.let { return it.localPort }
        return try {
            val server = ServerSocket(0, 64, InetAddress.getByName("127.0.0.1"))
            listener = server
            // The daemon thread ends when stop closes the server socket and accept throws.
            Thread({ acceptLoop(server) }, "achat-webview-relay").apply {
                isDaemon = true
                start()
            }
            server.localPort
        } catch (_: Exception) {
            0
        }
    }

    /** Stop the listener and drop the upstream config. */
    @Synchronized
    fun stop() {
        try {
            listener?.close()
        } catch (_: Exception) {}
        listener = null
        config = null
    }

    private fun acceptLoop(server: ServerSocket) {
        while (!server.isClosed) {
            val client = try {
                server.accept()
            } catch (_: Exception) {
                break
            }
            Thread({ handleClient(client) }, "achat-webview-relay-conn").apply {
                isDaemon = true
                start()
            }
        }
    }

    private fun handleClient(client: Socket) {
        var upstream: Socket? = null
        try {
            client.tcpNoDelay = true
            val input = client.getInputStream()
            val output = client.getOutputStream()
            // The request head must fit in 32768 bytes; a head that fills the buffer with no blank
            // line gets 431.
            val buffer = ByteArray(32768)
            var filled = 0
            // Read the full request head so it is forwarded to the upstream whole.
            var headerEnd = -1
            while (headerEnd < 0) {
                if (filled == buffer.size) return sendError(output, 431)
                val read = input.read(buffer, filled, buffer.size - filled)
                if (read < 0) return
                filled += read
                // Rescans from the start after each read; bytes past headerEnd + 4 (a body or
                // early TLS data) stay in the buffer.
                headerEnd = findHeaderEnd(buffer, filled)
            }
            // ISO-8859-1 maps each byte to one char, so the header bytes survive being re-encoded
            // below.
            val headerText = String(buffer, 0, headerEnd, Charsets.ISO_8859_1)
            val bodyStart = headerEnd + 4
            val lines = headerText.split("\r\n")
            val requestLine = lines[0].split(" ")
            if (requestLine.size < 3) return sendError(output, 400)
            val method = requestLine[0]
            val target = requestLine[1]
            val cfg = config ?: return sendError(output, 503)

            if (method.equals("CONNECT", true)) {
                // The 200 reply is sent only after the upstream tunnel is open, so a failed dial
                // ends in the catch with no reply.
                val hostPort = parseHostPort(target, 443) ?: return sendError(output, 400)
                upstream = connectViaProxy(cfg, hostPort.first, hostPort.second)
                output.write("HTTP/1.1 200 Connection Established\r\n\r\n".toByteArray(Charsets.UTF_8))
                output.flush()
                // Client bytes already read past the head are forwarded first so none are lost.
                if (filled > bodyStart) upstream.getOutputStream().write(buffer, bodyStart, filled - bodyStart)
            } else {
                val uri = try {
                    URI(target)
                } catch (_: Exception) {
                    return sendError(output, 400)
                }
                val host = uri.host ?: return sendError(output, 400)
                // Any other scheme, or a relative target with no host, gets 400.
                if (!"http".equals(uri.scheme, true)) return sendError(output, 400)
                val port = if (uri.port > 0) uri.port else 80
                upstream = connectViaProxy(cfg, host, port)
                val builder = StringBuilder()
                var path = uri.rawPath
                if (path.isNullOrEmpty()) path = "/"
                val query = uri.rawQuery
                builder.append(method).append(" ").append(path).append(if (query == null) "" else "?$query")
                    .append(" ").append(requestLine[2]).append("\r\n")
                for (i in 1 until lines.size) {
                    val line = lines[i]
                    // Proxy-* headers are dropped, and Connection is replaced below.
                    if (line.startsWith("Proxy-", true)) continue
                    if (line.startsWith("Connection:", true)) continue
                    builder.append(line).append("\r\n")
                }
                // Each forwarded request gets its own upstream connection.
                builder.append("Connection: close\r\n\r\n")
                upstream.getOutputStream().write(builder.toString().toByteArray(Charsets.ISO_8859_1))
                if (filled > bodyStart) upstream.getOutputStream().write(buffer, bodyStart, filled - bodyStart)
            }
            upstream.getOutputStream().flush()
            relay(client, upstream)
        } catch (_: Exception) {
        } finally {
            // Runs on every path, including early returns; relay may already have closed both
            // sockets.
            closeQuietly(upstream)
            closeQuietly(client)
        }
    }

    /**
     * Copies upstream to client on a helper thread and client to upstream on this one. Whichever
     * direction ends first closes both sockets, which makes the other read fail. Then this thread
     * waits at most one second for the helper.
     */
    private fun relay(client: Socket, upstream: Socket) {
        val back = Thread({
            val i = upstream.getInputStream()
            val o = client.getOutputStream()
            pipe(i, o)
            closeQuietly(client)
            closeQuietly(upstream)
        }, "achat-webview-relay-back").apply {
            isDaemon = true
            start()
        }
        val i = client.getInputStream()
        val o = upstream.getOutputStream()
        pipe(i, o)
        closeQuietly(client)
        closeQuietly(upstream)
        back.join(1000)
    }

    private fun pipe(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(16384)
        // Exceptions end the copy silently, since a closed socket is how a pipe normally stops.
        try {
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                output.write(buffer, 0, n)
                output.flush()
            }
        } catch (_: Exception) {}
    }

    private fun closeQuietly(socket: Socket?) {
        try {
            socket?.close()
        } catch (_: Exception) {}
    }

    private fun findHeaderEnd(bytes: ByteArray, length: Int): Int {
        // Returns the offset of the first CRLFCRLF, or -1; for 'GET / HTTP/1.1' followed by
        // CRLFCRLF (18 bytes) it returns 14.
        val stop = length - 4
        var i = 0
        while (i <= stop) {
            if (bytes[i] == '\r'.code.toByte() && bytes[i + 1] == '\n'.code.toByte() &&
                bytes[i + 2] == '\r'.code.toByte() && bytes[i + 3] == '\n'.code.toByte()) return i
            i++
        }
        return -1
    }

    private fun sendError(output: OutputStream, status: Int) {
        try {
            // The reason phrase is always 'Error'; Content-Length 0 plus Connection: close marks
            // the reply as complete.
            val body = "HTTP/1.1 $status Error\r\nConnection: close\r\nContent-Length: 0\r\n\r\n"
            output.write(body.toByteArray(Charsets.UTF_8))
            output.flush()
        } catch (_: Exception) {}
    }

    /** Address a request to `host:port` on the upstream: SOCKS5 via a Java proxy, HTTP via CONNECT. */
    private fun connectViaProxy(config: ProxyConfig, host: String, port: Int): Socket {
        // Left unresolved so the SOCKS path passes the host name to the proxy instead of resolving
        // it locally.
        val addr = InetSocketAddress.createUnresolved(host, port)
        // Any kind other than socks5 is handled as an HTTP upstream with CONNECT.
        if (config.kind == "socks5") {
            val socket = Socket(ProxyManager.toJavaProxy(config))
            try {
                socket.connect(addr, 20000)
            } catch (e: Exception) {
                closeQuietly(socket)
                throw e
            }
            return socket
        }
        val socket = Socket()
        try {
            socket.connect(InetSocketAddress(config.host, config.port), 20000)
            // This read timeout bounds only the CONNECT handshake and is reset to 0 once the
            // tunnel is up.
            socket.soTimeout = 20000
            val auth = ProxyManager.basicAuthHeader(config)
            val authLine = auth?.let { "Proxy-Authorization: $it\r\n" } ?: ""
            // IPv6 literals are bracketed, for example ::1 and 443 give [::1]:443.
            val authority = if (host.contains(':')) "[$host]:$port" else "$host:$port"
            socket.getOutputStream().write(
                ("CONNECT $authority HTTP/1.1\r\nHost: $authority\r\n$authLine\r\n")
                    .toByteArray(Charsets.UTF_8)
            )
            socket.getOutputStream().flush()
            val response = StringBuilder()
            val reader = socket.getInputStream()
            // Reads one byte at a time so nothing past the reply head is consumed; EOF or more
            // than 32768 bytes throws.
            while (!response.endsWith("\r\n\r\n")) {
                val c = reader.read()
                if (c < 0 || response.length > 32768) throw IOException("proxy closed")
                response.append(c.toChar())
            }
            // Takes the second token, so 'HTTP/1.1 200 Connection established' gives 200; any
            // other status throws.
            val status = response.toString().substringBefore("\r\n").split(" ").getOrNull(1)
            if (status != "200") throw IOException("proxy answered $status")
            socket.soTimeout = 0
            return socket
        } catch (e: Exception) {
            closeQuietly(socket)
            throw e
        }
    }

    private fun parseHostPort(value: String, defaultPort: Int): Pair<String, Int>? {
        // '[::1]:8443' gives ::1 and 8443; a missing or unparsable port falls back to defaultPort.
        if (value.startsWith("[")) {
            val end = value.indexOf(']')
            if (end < 0) return null
            val port = value.substring(end + 1).removePrefix(":").toIntOrNull() ?: defaultPort
            return value.substring(1, end) to port
        }
        // Splits at the last colon: 'example.com:443' gives 443, 'example.com' gets the default,
        // and a non-numeric port returns null.
        val colon = value.lastIndexOf(':')
        if (colon < 0) return value to defaultPort
        val port = value.substring(colon + 1).toIntOrNull() ?: return null
        return value.substring(0, colon) to port
    }
}
