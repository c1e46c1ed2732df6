// Stand-in for androidx.core:core-telecom (not served): a small working replacement of the members
// the app calls, built on android.telecom. CallsManager registers the app's self-managed phone
// account with Telecom and runs each added call as a coroutine scope: the app's requests (answer,
// active, inactive, disconnect, endpoint change) change its state and flows, and the call lasts
// until it is disconnected. The system's own requests (a headset's answer or hang-up button, a hold,
// the system's mute; played on the console by `:call N …`) run the callbacks given to addCall in the
// call's scope, and its mute state follows the system.
package androidx.core.telecom

import android.content.ComponentName
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import android.os.ParcelUuid
import android.telecom.DisconnectCause
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CallAttributesCompat(
  val displayName: CharSequence,
  val address: Uri,
  val direction: Int,
  val callType: Int = CALL_TYPE_AUDIO_CALL,
) {
  companion object {
    const val DIRECTION_INCOMING = 1
    const val DIRECTION_OUTGOING = 2
    const val CALL_TYPE_AUDIO_CALL = 1
    const val CALL_TYPE_VIDEO_CALL = 2
  }
}

class CallEndpointCompat(val name: CharSequence, val type: Int, val identifier: ParcelUuid) {
  companion object {
    const val TYPE_EARPIECE = 1
    const val TYPE_BLUETOOTH = 2
    const val TYPE_WIRED_HEADSET = 3
    const val TYPE_SPEAKER = 4
  }
}

sealed class CallControlResult {
  object Success : CallControlResult()
  class Error(val errorCode: Int) : CallControlResult()

  companion object {
    const val ERROR_CALL_IS_NOT_BEING_TRACKED = 3
    const val ERROR_ENDPOINT_NOT_FOUND = 4
  }
}

interface CallControlScope : CoroutineScope {
  fun getCallId(): ParcelUuid
  suspend fun setActive(): CallControlResult
  suspend fun setInactive(): CallControlResult
  suspend fun answer(callType: Int): CallControlResult
  suspend fun disconnect(disconnectCause: DisconnectCause): CallControlResult
  suspend fun requestEndpointChange(endpoint: CallEndpointCompat): CallControlResult
  val currentCallEndpoint: Flow<CallEndpointCompat>
  val availableEndpoints: Flow<List<CallEndpointCompat>>
  val isMuted: Flow<Boolean>
}

class CallsManager(context: Context) {
  private val context = context.applicationContext
  private val audioManager = context.getSystemService(AudioManager::class.java)

  /** Registers the app's self-managed phone account with Telecom. */
  fun registerAppWithTelecom(capabilities: Int) {
    val account = PhoneAccount.builder(handle(), context.packageName)
      .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED or
        if (capabilities and CAPABILITY_SUPPORTS_VIDEO_CALLING != 0) PhoneAccount.CAPABILITY_VIDEO_CALLING else 0)
      .build()
    context.getSystemService(TelecomManager::class.java)?.registerPhoneAccount(account)
    registered = true
  }

  /** Runs the call: [block] starts in its scope, and this returns once the call is disconnected. */
  suspend fun addCall(
    callAttributes: CallAttributesCompat,
    onAnswer: suspend (callType: Int) -> Unit,
    onDisconnect: suspend (disconnectCause: DisconnectCause) -> Unit,
    onSetActive: suspend () -> Unit,
    onSetInactive: suspend () -> Unit,
    block: CallControlScope.() -> Unit,
  ) {
    check(registered) { "registerAppWithTelecom must be called first" }
    coroutineScope {
      val call = Call(this, callAttributes, onAnswer, onDisconnect, onSetActive, onSetInactive)
      calls += call
      try {
        val body = launch { call.block() }
        call.disconnected.await()
        body.cancel()
      } finally {
        calls -= call
      }
    }
  }

  private fun handle() = PhoneAccountHandle(ComponentName(context, CallsManager::class.java), "self-managed")

  /** The phone's outputs: earpiece and speaker, and a headset or Bluetooth device when one is there. */
  private fun endpoints(): List<CallEndpointCompat> {
    val found = mutableListOf(
      endpoint("Earpiece", CallEndpointCompat.TYPE_EARPIECE),
      endpoint("Speaker", CallEndpointCompat.TYPE_SPEAKER),
    )
    for (device in audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS).orEmpty()) {
      when (device.type) {
        AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES ->
          found += endpoint("Wired headset", CallEndpointCompat.TYPE_WIRED_HEADSET)
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> found += endpoint(device.productName.toString(), CallEndpointCompat.TYPE_BLUETOOTH)
      }
    }
    return found.distinctBy { it.identifier }
  }

  private fun endpoint(name: String, type: Int) =
    CallEndpointCompat(name, type, ParcelUuid(UUID.nameUUIDFromBytes("$type:$name".toByteArray())))

  private inner class Call(
    scope: CoroutineScope,
    private val attributes: CallAttributesCompat,
    private val onAnswer: suspend (callType: Int) -> Unit,
    private val onDisconnect: suspend (disconnectCause: DisconnectCause) -> Unit,
    private val onSetActive: suspend () -> Unit,
    private val onSetInactive: suspend () -> Unit,
  ) : CallControlScope, CoroutineScope by scope, SystemCall {
    private val id = ParcelUuid(UUID.randomUUID())
    val disconnected = CompletableDeferred<DisconnectCause>()
    private val available = endpoints()
    private val current = MutableStateFlow(
      available.first {
        it.type == if (attributes.callType == CallAttributesCompat.CALL_TYPE_VIDEO_CALL) {
          CallEndpointCompat.TYPE_SPEAKER
        } else {
          CallEndpointCompat.TYPE_EARPIECE
        }
      }
    )
    private val muted = MutableStateFlow(audioManager?.isMicrophoneMute ?: false)

    override fun getCallId() = id
    override suspend fun setActive() = result()
    override suspend fun setInactive() = result()
    override suspend fun answer(callType: Int) = result()

    override suspend fun disconnect(disconnectCause: DisconnectCause): CallControlResult {
      if (disconnected.isCompleted) return CallControlResult.Error(CallControlResult.ERROR_CALL_IS_NOT_BEING_TRACKED)
      disconnected.complete(disconnectCause)
      return CallControlResult.Success
    }

    override suspend fun requestEndpointChange(endpoint: CallEndpointCompat): CallControlResult {
      if (disconnected.isCompleted) return CallControlResult.Error(CallControlResult.ERROR_CALL_IS_NOT_BEING_TRACKED)
      val match = available.firstOrNull { it.identifier == endpoint.identifier }
        ?: return CallControlResult.Error(CallControlResult.ERROR_ENDPOINT_NOT_FOUND)
      current.value = match
      return CallControlResult.Success
    }

    override val currentCallEndpoint: Flow<CallEndpointCompat> = current
    override val availableEndpoints: Flow<List<CallEndpointCompat>> = MutableStateFlow(available)
    override val isMuted: Flow<Boolean> = muted

    override fun systemRequest(request: String, on: Boolean) {
      val action: suspend () -> Unit = when (request) {
        "answer" -> { -> onAnswer(attributes.callType) }
        "disconnect" -> { ->
          onDisconnect(DisconnectCause(DisconnectCause.REMOTE))
          disconnected.complete(DisconnectCause(DisconnectCause.REMOTE))
        }
        "hold" -> onSetInactive
        "unhold" -> onSetActive
        "mute" -> { ->
          audioManager?.isMicrophoneMute = on
          muted.value = on
        }
        else -> throw IllegalArgumentException("Unknown call request '$request'")
      }
      if (!disconnected.isCompleted) launch { action() }
    }

    private fun result(): CallControlResult =
      if (disconnected.isCompleted) CallControlResult.Error(CallControlResult.ERROR_CALL_IS_NOT_BEING_TRACKED)
      else CallControlResult.Success
  }

  /** A running call as the system sees it: its requests are answer, disconnect, hold, unhold and mute. */
  interface SystemCall {
    fun systemRequest(request: String, on: Boolean)
  }

  companion object {
    const val CAPABILITY_BASELINE = 1
    const val CAPABILITY_SUPPORTS_VIDEO_CALLING = 1 shl 1

    @Volatile private var registered = false

    /** The running calls, in the order they were added. */
    val calls: MutableList<SystemCall> = java.util.concurrent.CopyOnWriteArrayList()
  }
}
