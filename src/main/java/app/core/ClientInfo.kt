package app.core

/**
 * The app as the settings server knows it: its id, its version, and [settingsUrl], the address its
 * session settings are fetched from.
 */
data class ClientInfo(val appId: String, val versionName: String, val settingsUrl: String)

/** The clock the settings layer reads. */
fun interface Environment {
    fun currentTimeMs(): Long
}
