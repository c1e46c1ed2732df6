package expo.modules.callkittelecom.managers

import android.content.Context
import android.media.AudioManager
import androidx.core.telecom.CallEndpointCompat
import expo.modules.callkittelecom.events.CallEventEmitter
import expo.modules.kotlin.exception.CodedException

/** The audio side of calls: the endpoints Telecom offers, the route in use and the session mode. */
@Suppress("DEPRECATION")
object CallAudioManager {
  private var audioManager: AudioManager? = null
  @Volatile private var available: List<CallEndpointCompat> = emptyList()
  @Volatile private var current: CallEndpointCompat? = null
  /** The endpoint chosen while no call was answered, which the next answered call takes. */
  @Volatile private var chosen: CallEndpointCompat? = null
  /** The mode and speaker state from before prepareAudioSessionForCall, until restoreAudioSession. */
  private var saved: Pair<Int, Boolean>? = null
  private var portOverride = false
  /** Whether a call muted the microphone: the mute is lifted when the calls end or the session is restored. */
  @Volatile private var mutedByCall = false

  fun init(context: Context) {
    audioManager = context.getSystemService(AudioManager::class.java)
  }

  fun audioEndpoints(): List<Map<String, Any?>> = available.map { it.toMap() }

  fun getAudioSessionState(): Map<String, Any?> = mapOf(
    "prepared" to (saved != null),
    "inCommunication" to (audioManager?.mode == AudioManager.MODE_IN_COMMUNICATION),
    "speakerOn" to (audioManager?.isSpeakerphoneOn ?: false),
    "microphoneMuted" to (audioManager?.isMicrophoneMute ?: false),
    "portOverride" to portOverride,
    "currentEndpoint" to (chosen ?: current)?.toMap(),
  )

  @Synchronized fun prepareAudioSessionForCall(hasVideo: Boolean) {
    val audio = audioManager ?: return
    if (saved == null) saved = audio.mode to audio.isSpeakerphoneOn
    audio.mode = AudioManager.MODE_IN_COMMUNICATION
    route(hasVideo)
  }

  @Synchronized fun restoreAudioSession() {
    val audio = audioManager ?: return
    saved?.let { (mode, speaker) ->
      audio.mode = mode
      route(speaker)
    }
    saved = null
    portOverride = false
    liftMute()
  }

  /** Routes the call's audio to the endpoint with this id, or of this type ("speaker", "earpiece", …). */
  fun selectAudioEndpoint(endpoint: String) {
    val match = available.firstOrNull { it.identifier.toString() == endpoint || typeName(it.type) == endpoint }
      ?: throw CodedException("ERR_ENDPOINT_NOT_FOUND", "No audio endpoint '$endpoint'", null)
    choose(match)
  }

  /** Forces the speaker, or lets the call go back to the earpiece. */
  fun setAudioSessionPortOverride(speaker: Boolean) {
    portOverride = speaker
    route(speaker)
  }

  /** The speaker or the earpiece: through the call's endpoint where it offers one, else directly. */
  private fun route(speaker: Boolean) {
    val type = if (speaker) CallEndpointCompat.TYPE_SPEAKER else CallEndpointCompat.TYPE_EARPIECE
    val match = available.firstOrNull { it.type == type }
    if (match == null) audioManager?.isSpeakerphoneOn = speaker else choose(match)
  }

  /**
   * Through the answered call, so the route it reports stays in step with the speaker; with no call
   * answered yet, the next answered call takes it.
   */
  private fun choose(endpoint: CallEndpointCompat) {
    chosen = endpoint.takeIf { runCatching { CallManager.shared.changeEndpoint(it) }.isFailure }
    if (chosen != null) audioManager?.isSpeakerphoneOn = endpoint.type == CallEndpointCompat.TYPE_SPEAKER
  }

  /** A call was answered: it takes the route chosen while none was. */
  fun onCallAnswered() {
    chosen?.let { runCatching { CallManager.shared.changeEndpoint(it) } }
    chosen = null
  }

  /** The last call ended: no endpoint is current or offered, and the microphone is not muted by a call. */
  fun onCallsEnded() {
    available = emptyList()
    current = null
    chosen = null
    liftMute()
  }

  fun onAvailableEndpointsChanged(endpoints: List<CallEndpointCompat>) {
    available = endpoints
    CallEventEmitter.send("onAudioEndpointsChanged", mapOf("endpoints" to audioEndpoints()))
  }

  fun onEndpointChanged(endpoint: CallEndpointCompat) {
    current = endpoint
    audioManager?.isSpeakerphoneOn = endpoint.type == CallEndpointCompat.TYPE_SPEAKER
    CallEventEmitter.send("onAudioRouteChanged", mapOf("endpoint" to endpoint.toMap()))
  }

  fun setMicrophoneMute(muted: Boolean) {
    audioManager?.isMicrophoneMute = muted
    mutedByCall = muted
  }

  private fun liftMute() {
    if (mutedByCall) setMicrophoneMute(false)
  }

  private fun CallEndpointCompat.toMap(): Map<String, Any?> =
    mapOf("id" to identifier.toString(), "name" to name.toString(), "type" to typeName(type))

  private fun typeName(type: Int) = when (type) {
    CallEndpointCompat.TYPE_EARPIECE -> "earpiece"
    CallEndpointCompat.TYPE_SPEAKER -> "speaker"
    CallEndpointCompat.TYPE_BLUETOOTH -> "bluetooth"
    CallEndpointCompat.TYPE_WIRED_HEADSET -> "wiredHeadset"
    else -> "unknown"
  }
}
