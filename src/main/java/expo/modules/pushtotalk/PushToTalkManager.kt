package expo.modules.pushtotalk

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.KeyEvent
import app.pushtotalk.window.PttChannelConfig
import app.pushtotalk.window.PttException

/**
 * The one source of truth for push to talk on Android.
 *
 * The service, the notification and the JavaScript side all go through this
 * object. Events are queued while no JavaScript listener is attached and
 * handed over as soon as one is set.
 */
object PushToTalkManager {
  /** The channel that we are in. At most one at a time. */
  @Volatile
  var channel: PttChannelConfig? = null
      private set

  /** Is the microphone open right now? */
  @Volatile
  var isTransmitting = false
      private set

  /** Who is speaking on the channel, or null for silence. */
  @Volatile
  var speaker: String? = null
      private set

  /**
   * Guarded by the object's lock together with pendingEvents; both are only touched inside
   * synchronized(this).
   */
  private var listener: ((Map<String, Any?>) -> Unit)? = null
  private val pendingEvents = mutableListOf<Map<String, Any?>>()

  /** The service status: ready, connecting or unavailable. */
  @Volatile
  private var serviceStatus = "ready"

  /**
   * How this device currently talks: fullDuplex, halfDuplex or listenOnly.
   * In listen only the microphone is never opened.
   */
  @Volatile
  private var transmissionMode = "fullDuplex"

  /**
   * Toggle state: whether the last press opened the microphone, and when.
   * A release at least [HOLD_THRESHOLD_MS] after that press ends the
   * transmission (press and hold); a shorter press leaves the microphone
   * open until the next press.
   */
  private var pendingStart = false
  /**
   * Taken from elapsedRealtime, which keeps counting through sleep and ignores wall clock changes.
   */
  private var pressedAt = 0L

  /** Intent actions of a push to talk key, as down/up pairs. */
  val actions = listOf("android.intent.action.PTT.down" to "android.intent.action.PTT.up")

  /** Hand events over to JavaScript and deliver the ones queued so far. */
  fun setListener(listener: (Map<String, Any?>) -> Unit) {
    // The queue is copied and cleared under the lock, then replayed outside it, so the listener
    // never runs while holding the lock; events emitted after this point skip the queue.
    val caughtUp: List<Map<String, Any?>>
    synchronized(this) {
      this.listener = listener
      caughtUp = ArrayList(pendingEvents)
      pendingEvents.clear()
    }
    for (event in caughtUp) {
      listener(event)
    }
  }

  /** Remove the given listener, or any listener when null is passed. */
  fun removeListener(listener: ((Map<String, Any?>) -> Unit)?) {
    synchronized(this) {
      // Plain == on functions, so only a matching function object removes the current listener.
      if (listener == null || this.listener == listener) {
        this.listener = null
      }
    }
  }

  private fun buildEvent(
    type: String,
    channelId: String?,
    source: String,
    detail: String?
  ): MutableMap<String, Any?> {
    val map = mutableMapOf<String, Any?>("type" to type, "channelId" to channelId, "source" to source)
    if (detail != null) {
      map["detail"] = detail
    }
    return map
  }

  /**
   * Report an event. While nobody is listening it is queued; only the latest
   * 50 events are kept. Delivery happens outside the lock.
   */
  fun emit(event: Map<String, Any?>) {
    // Reading the listener and queueing happen under one lock, so each event is either queued or
    // delivered, never both.
    val l = synchronized(this) {
      val current = listener
      if (current == null) {
        pendingEvents.add(event)
        // Drops the oldest first: with 50 queued, the 51st event pushes out the earliest one.
        while (pendingEvents.size > 50) {
          pendingEvents.removeAt(0)
        }
      }
      current
    }
    l?.invoke(event)
  }

  /** Report a failed action for the current channel. */
  fun emitFailure(action: String, code: String, message: String) {
    emit(
      mapOf(
        "type" to "failed",
        "action" to action,
        "channelId" to channel?.id,
        "code" to code,
        "message" to message
      )
    )
  }

  /** Open the microphone. */
  fun beginTransmit(context: Context, source: String, detail: String?): Boolean {
    // One read of the volatile field, so the checks and the event use the same channel even if
    // leave runs meanwhile.
    val channel = this.channel
    if (channel == null) {
      emitFailure("begin", "ERR_NO_CHANNEL", "Not in a push to talk channel")
      return false
    }
    // Listen only never opens the microphone, whatever asked for it.
    if (transmissionMode == "listenOnly") {
      emitFailure("begin", "ERR_LISTEN_ONLY", "The channel is listen-only")
      return false
    }
    // In half duplex nobody gets interrupted.
    if (transmissionMode == "halfDuplex" && speaker != null) {
      emitFailure("begin", "ERR_BUSY", "Someone else is speaking")
      return false
    }
    // Checked on every begin, since the permission can be revoked while joined.
    if (!hasMicrophonePermission(context)) {
      emitFailure("begin", "ERR_PERMISSION", "No microphone permission")
      return false
    }
    // Comes after the checks, so a begin while already transmitting can still fail, for example in
    // half duplex once a speaker is set; otherwise a repeat emits nothing.
    if (isTransmitting) {
      return true
    }
    isTransmitting = true
    emit(buildEvent("transmitBegan", channel.id, source, detail))
    PttService.postNotificationUpdate()
    return true
  }

  /** Close the microphone again. */
  fun endTransmit(context: Context, source: String, detail: String?) {
    val channel = this.channel
    // No-op when nothing is open, so callers may end unconditionally.
    if (channel == null || !isTransmitting) {
      return
    }
    isTransmitting = false
    emit(buildEvent("transmitEnded", channel.id, source, detail))
    PttService.postNotificationUpdate()
  }

  /** Whether the app may record audio. */
  fun hasMicrophonePermission(context: Context): Boolean =
    context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
      PackageManager.PERMISSION_GRANTED

  /** Does this key code belong to push to talk in the current channel? */
  fun handlesKeyCode(keyCode: Int): Boolean {
    // Outside a channel no key is handled, the headset hook included.
    val consumed = channel?.keyCodes ?: return false
    // The headset hook always counts while we are in a channel.
    return keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode in consumed
  }

  /** Button press: opens the microphone, or closes it when it is already open. */
  @Synchronized
  fun toggleTransmit(context: Context, source: String, detail: String) {
    if (channel == null) {
      return
    }
    if (isTransmitting) {
      endTransmit(context, source, detail)
      pendingStart = false
    } else {
      // pendingStart is true only if the microphone really opened; after a failed press the
      // release has nothing to end.
      pendingStart = beginTransmit(context, source, detail)
      pressedAt = SystemClock.elapsedRealtime()
    }
  }

  /** Button release: ends the transmission if the button was held long enough. */
  @Synchronized
  fun releaseHeld(context: Context, source: String, detail: String) {
    // Example: press at 1000 ms, release at 1700 ms gives 700 >= 600 and ends it; a release at
    // 1300 ms leaves it open until the next press.
    if (pendingStart && isTransmitting &&
      SystemClock.elapsedRealtime() - pressedAt >= HOLD_THRESHOLD_MS
    ) {
      endTransmit(context, source, detail)
    }
    // Cleared so a repeated release cannot end a transmission this press did not start.
    pendingStart = false
  }

  /** Join a channel. Joining the channel we are already in only updates its config. */
  @Throws(PttException::class)
  fun join(context: Context, channel: PttChannelConfig) {
    val current = this.channel
    if (current != null) {
      if (current.id != channel.id) {
        throw PttException("ERR_BUSY", "Already in another push to talk channel; leave it first")
      }
      // Transmission, speaker and mode are kept when only the config is replaced.
      this.channel = channel
      PttService.postNotificationUpdate()
      emit(
        mapOf(
          "type" to "joined",
          "channelId" to channel.id,
          "reason" to "already"
        )
      )
      return
    }
    // Our state must be in place before the service is started.
    this.channel = channel
    // Reset before the service starts; mode and status are not reset on leave and would otherwise
    // carry over.
    isTransmitting = false
    speaker = null
    serviceStatus = "ready"
    transmissionMode = "fullDuplex"
    try {
      context.startForegroundService(
        Intent(context, PttService::class.java).setAction("expo.modules.pushtotalk.JOIN")
      )
    } catch (error: Throwable) {
      // Without the service there is no channel.
      this.channel = null
      throw PttException("ERR_SERVICE", "The push to talk service could not start: ${error.message}", error)
    }
  }

  /** The join failed: act as if we were never there. */
  fun onJoinFailed(error: Throwable) {
    // Read before clearing so the failure event still names the channel.
    val channelId = channel?.id
    channel = null
    isTransmitting = false
    emit(
      mapOf(
        "type" to "failed",
        "action" to "join",
        "channelId" to channelId,
        "code" to "ERR_SERVICE",
        "message" to (error.message ?: error.toString())
      )
    )
  }

  fun leave(context: Context, reason: String) {
    val channel = this.channel ?: return
    // Must run before channel is cleared, since endTransmit does nothing without a channel.
    if (isTransmitting) {
      // A user leave is reported as system with detail notification, any other reason as app with
      // no detail.
      endTransmit(context, source = if (reason == "user") "system" else "app",
        detail = if (reason == "user") "notification" else null)
    }
    this.channel = null
    speaker = null
    context.stopService(Intent(context, PttService::class.java))
    emit(
      mapOf(
        "type" to "left",
        "channelId" to channel.id,
        "reason" to reason
      )
    )
  }

  /** Set the transmission mode. Switching to listen only ends a running transmission. */
  fun setTransmissionMode(context: Context, mode: String) {
    if (channel == null) {
      throw PttException("ERR_NO_CHANNEL", "Not in a push to talk channel")
    }
    // Validated before assignment, so a bad mode leaves the old one in place.
    if (mode !in setOf("fullDuplex", "halfDuplex", "listenOnly")) {
      throw PttException("ERR_ARGUMENT", "Unknown transmission mode $mode")
    }
    transmissionMode = mode
    if (transmissionMode == "listenOnly") {
      endTransmit(context, source = "app", detail = null)
    }
    PttService.postNotificationUpdate()
  }

  /** Set who is speaking on the channel; null or a blank name means nobody. */
  fun setSpeaker(context: Context, speaker: String?) {
    if (channel == null) {
      throw PttException("ERR_NO_CHANNEL", "Not in a push to talk channel")
    }
    // In half duplex a non-null speaker makes beginTransmit fail with ERR_BUSY.
    this.speaker = if (speaker.isNullOrBlank()) null else speaker
    PttService.postNotificationUpdate()
  }

  /** Set the service status. */
  fun setServiceStatus(context: Context, status: String) {
    if (channel == null) {
      throw PttException("ERR_NO_CHANNEL", "Not in a push to talk channel")
    }
    if (status !in setOf("ready", "connecting", "unavailable")) {
      throw PttException("ERR_ARGUMENT", "Unknown service status $status")
    }
    serviceStatus = status
    PttService.postNotificationUpdate()
  }

  fun describeState(): Map<String, Any?> {
    val channel = this.channel
    val state = mutableMapOf<String, Any?>(
      "available" to true,
      "transmitting" to (channel != null && isTransmitting)
    )
    if (channel != null) {
      state["channelId"] = channel.id
      state["channelName"] = channel.name
      speaker?.let { state["speaker"] = it }
    }
    return state
  }

  /** A release at least this long after the press counts as press and hold. */
  private const val HOLD_THRESHOLD_MS = 600L
}
