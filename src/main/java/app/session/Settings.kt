package app.session

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import app.core.ClientInfo
import app.core.Environment
import app.identity.IdentityProvider
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import org.json.JSONObject

/** Session settings as the server sends them and the cache keeps them, with when they were cached. */
@Serializable
data class SessionConfig(
    val sessionsEnabled: Boolean?,
    val samplingRate: Double?,
    val timeoutSeconds: Int?,
    val cacheDuration: Int?,
    val cacheUpdatedTime: Long?,
)

/** The settings the app sets in its manifest's meta-data; each is null when not set. */
class LocalSettings(context: Context) : SessionHook {
    private val metaData: Bundle = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData ?: Bundle()

    override fun isEnabled(): Boolean? = metaData.takeIf { it.containsKey(ENABLED) }?.getBoolean(ENABLED)

    override fun getSessionRestartTimeout(): Duration? = metaData.takeIf { it.containsKey(TIMEOUT) }?.getInt(TIMEOUT)?.seconds

    // A decimal meta-data value is kept as a Float.
    @Suppress("DEPRECATION")
    override fun getSamplingRate(): Double? = (metaData.get(SAMPLING) as? Number)?.toDouble()

    override suspend fun updateSettings(): Any? = Unit

    companion object {
        const val ENABLED = "sessions_enabled"
        const val TIMEOUT = "sessions_restart_timeout"
        const val SAMPLING = "sessions_sampling_rate"
    }
}

/** The session settings in use: [first]'s values where it sets them, else [second]'s, else the defaults. */
class CombinedSettings(private val first: SessionHook, private val second: SessionHook) {
    val sessionsEnabled: Boolean get() = first.isEnabled() ?: second.isEnabled() ?: true
    val samplingRate: Double get() = first.getSamplingRate() ?: second.getSamplingRate() ?: 1.0
    val restartTimeout: Duration get() = first.getSessionRestartTimeout() ?: second.getSessionRestartTimeout() ?: 30.minutes

    /** Lets both sources bring their settings up to date. */
    suspend fun update() {
        first.updateSettings()
        second.updateSettings()
    }
}

/**
 * Fetches the settings from [ClientInfo.settingsUrl] on [context]: the JSON answer, or null after
 * telling onError of an unsuccessful answer or onException of a failed request.
 */
class ConfigFetcher(private val clientInfo: ClientInfo, private val context: CoroutineContext) : ConfigLoader {
    @Suppress("UNCHECKED_CAST")
    override suspend fun load(headers: Map<*, *>, onError: Function2<*, *, *>, onException: Function2<*, *, *>): JSONObject? {
        val failure: Pair<Function2<*, *, *>, Any> = try {
            val (code, body) = withContext(context) {
                val connection = URL(clientInfo.settingsUrl).openConnection() as HttpURLConnection
                try {
                    headers.forEach { (name, value) -> connection.setRequestProperty(name.toString(), value.toString()) }
                    val code = connection.responseCode
                    code to if (code == HttpURLConnection.HTTP_OK) connection.inputStream.bufferedReader().readText() else ""
                } finally {
                    connection.disconnect()
                }
            }
            if (code == HttpURLConnection.HTTP_OK) return JSONObject(body)
            onError to "Settings request failed with HTTP $code"
        } catch (error: Exception) {
            onException to error
        }
        (failure.first as suspend (Any) -> Unit)(failure.second)
        return null
    }
}

/**
 * The settings the server gives, kept by [options] (the cache): when the cache has expired, an
 * update fetches them through [configLoader] and caches the answer's "app_quality" part.
 */
class RemoteSettings(
    private val environment: Environment,
    private val identityProvider: IdentityProvider,
    private val clientInfo: ClientInfo,
    private val configLoader: ConfigLoader,
    private val options: SessionOptions,
) : SessionHook {
    override fun isEnabled(): Boolean? = options.getSessionsEnabled()

    override fun getSessionRestartTimeout(): Duration? = options.getSessionRestartTimeout()?.seconds

    override fun getSamplingRate(): Double? = options.getSamplingRate()

    override suspend fun updateSettings(): Any? {
        if (!options.isCacheExpired()) return Unit
        val headers = mapOf(
            "X-App-ID" to clientInfo.appId,
            "X-App-Version" to clientInfo.versionName,
            "X-Installation-ID" to identityProvider.installationId(),
        )
        val report: suspend (Any) -> Unit = { Log.w("SessionSettings", "Settings not updated: $it") }
        @Suppress("UNCHECKED_CAST")
        val answer = configLoader.load(headers, report as Function2<*, *, *>, report) as JSONObject? ?: return Unit
        val quality = answer.optJSONObject("app_quality") ?: JSONObject()
        fun <T> read(name: String, value: (String) -> T): T? = if (quality.has(name)) value(name) else null
        val config = SessionConfig(
            sessionsEnabled = read("sessions_enabled", quality::getBoolean),
            samplingRate = read("sampling_rate", quality::getDouble),
            timeoutSeconds = read("session_timeout_seconds", quality::getInt),
            cacheDuration = read("cache_duration", quality::getInt),
            cacheUpdatedTime = environment.currentTimeMs(),
        )
        return options.updateConfig(config)
    }
}

/**
 * The settings cached in [dataStore], read once on [context] and kept in step with each update;
 * they have expired when they carry no time or duration, or the duration has passed.
 */
class SessionConfigCache(
    private val context: CoroutineContext,
    private val environment: Environment,
    private val dataStore: DataStore<SessionConfig>,
) : SessionOptions {
    @Volatile
    private var current: SessionConfig = runBlocking(context) { dataStore.data.first() }

    override fun getSessionsEnabled(): Boolean? = current.sessionsEnabled

    override fun getSamplingRate(): Double? = current.samplingRate

    override fun getSessionRestartTimeout(): Int? = current.timeoutSeconds

    override fun isCacheExpired(): Boolean {
        val updated = current.cacheUpdatedTime ?: return true
        val duration = current.cacheDuration ?: return true
        return environment.currentTimeMs() - updated >= duration * 1000L
    }

    override suspend fun updateConfig(session: SessionConfig): Any? {
        current = withContext(context) { dataStore.updateData { session } }
        return Unit
    }
}

/**
 * A DataStore serializer written in Java, whose reads and writes may throw IOException (a Java
 * class cannot declare that on DataStore's own Serializer); [dataStoreSerializer] hands it to DataStore.
 */
abstract class IOSerializer<T> {
    abstract fun getDefaultValue(): T

    @Throws(IOException::class)
    abstract suspend fun readFrom(input: InputStream): T

    @Throws(IOException::class)
    abstract suspend fun writeTo(t: T, output: OutputStream)

    val dataStoreSerializer: Serializer<T> = object : Serializer<T> {
        override val defaultValue: T get() = getDefaultValue()

        override suspend fun readFrom(input: InputStream): T = this@IOSerializer.readFrom(input)

        override suspend fun writeTo(t: T, output: OutputStream) = this@IOSerializer.writeTo(t, output)
    }
}
