package expo.modules.callkittelecom.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

/**
 * Logging helper that only emits output when the app is debuggable
 * (FLAG_DEBUGGABLE set on `applicationInfo`). Messages are built lazily
 * by the trailing function-typed parameter ({@link e}, {@link d}, {@link w}),
 * so nothing is formatted while logging is disabled.
 *
 * The `enabled` flag is `volatile var` so the write from [init] becomes
 * visible to every logging thread without a synchronized block.
 */
object CallKitTelecomLog {
    /** True when the app is debuggable. Set via [init]. */
    @Volatile
    var enabled: Boolean = false

    /**
     * Initialise the logger from the live [context]. Idempotent.
     */
    fun init(context: Context) {
        // Reads the flag on every call, so calling init again just sets the same value from the
        // current context.
        enabled = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * tr goes to Log.e even when null; msg runs only when enabled, so an expensive message costs
     * nothing otherwise.
     */
    fun e(tag: String, tr: Throwable? = null, msg: () -> String) {
        if (enabled) Log.e(tag, msg(), tr)
    }

    fun d(tag: String, msg: () -> String) {
        if (enabled) Log.d(tag, msg())
    }

    fun w(tag: String, msg: () -> String) {
        if (enabled) Log.w(tag, msg())
    }
}
