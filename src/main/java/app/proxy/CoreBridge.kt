package app.proxy

import zalrato.Zalrato
import java.lang.reflect.InvocationTargetException

/**
 * Reflective bridge to the zalrato library. Whether the core is present is
 * resolved once; calls into it go through reflection.
 */
object CoreBridge {
    // Touching a static member forces class initialization, so a missing or
    // broken core is detected here and leaves the bridge unavailable.
    private val coreClass: Class<*>? = try {
        Zalrato.touch()
        Zalrato::class.java
    } catch (_: Throwable) { null }

    fun isAvailable(): Boolean = coreClass != null

    /** Whether the loaded core exposes a startTunnel method. */
    fun hasTunnelMethod(): Boolean =
        coreClass?.methods?.any { it.name == "startTunnel" } ?: false

    fun startCore(id: String, configJson: String) {
        val c = coreClass ?: throw IllegalStateException("no_core")
        try {
            // The core's own exception is rethrown unwrapped; a missing start method throws
            // NoSuchMethodException.
            c.getMethod("start", String::class.java, String::class.java)
                .invoke(null, id, configJson)
        } catch (e: InvocationTargetException) { throw e.targetException ?: e }
    }

    /** Starts a tunnel in the core and returns the number it reports. */
    fun openTunnel(
        kind: String, host: String, port: Int, user: String,
        pass: String, targetHost: String, p3Port: Int,
    ): Int {
        val c = coreClass ?: throw IllegalStateException("no_core")
        // Ports are widened to the core's primitive long parameters and the Long result is
        // narrowed with toInt. Core errors are rethrown unwrapped; a core without startTunnel
        // fails with "no_tunnel".
        return try {
            (c.getMethod(
                "startTunnel",
                String::class.java, String::class.java, Long::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                Long::class.javaPrimitiveType,
            ).invoke(null, kind, host, port.toLong(), user, pass, targetHost, p3Port.toLong()) as Long).toInt()
        } catch (e: InvocationTargetException) { throw e.targetException ?: e
        } catch (_: NoSuchMethodException) { throw IllegalStateException("no_tunnel") }
    }

    fun stopTunnel(id: String) {
        // Best effort: with no core this does nothing, and call failures are dropped.
        val c = coreClass ?: return
        runCatching { c.getMethod("stop", String::class.java).invoke(null, id) }
    }

    fun stopAllTunnels() {
        val c = coreClass ?: return
        runCatching { c.getMethod("stopAllTunnels").invoke(null) }
    }

    fun getTraffic(id: String): String {
        // "-1,-1" is returned when the core is absent, the call throws, or the result isn't a
        // String, so this never throws.
        val c = coreClass ?: return "-1,-1"
        return try {
            c.getMethod("traffic", String::class.java).invoke(null, id) as? String ?: "-1,-1"
        } catch (_: Throwable) { "-1,-1" }
    }
}
