package expo.modules.callkittelecom

import expo.modules.callkittelecom.events.CallEventEmitter
import expo.modules.callkittelecom.managers.CallManager
import expo.modules.callkittelecom.utils.CallKitTelecomLog
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.functions.AsyncFunctionComponent
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.functions.SyncFunctionComponent
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.types.AnyType
import kotlin.reflect.KType

/**
 * Calls through Android's Telecom, with the surface of a call kit: JS reports and drives calls, and
 * hears the actions the system takes on them. Each function runs its body class with the argument
 * types its type providers give.
 */
class ExpoCallKitTelecomModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("ExpoCallKitTelecom")
    Events(
      "onCallStateChanged", "onCallEnded", "onAnswerCallAction", "onEndCallAction", "onSetMutedAction",
      "onAudioEndpointsChanged", "onAudioRouteChanged", "onVoIPPushTokenUpdated",
    )

    OnCreate {
      val context = appContext.reactContext ?: throw Exceptions.ReactContextLost()
      CallEventEmitter.setSender { name, body -> sendEvent(name, body) }
      CallKitTelecomLog.init(context)
      CallManager.shared.init(context)
    }
    OnDestroy(ClearSenderOnDestroy())

    fun types(vararg providers: () -> KType) = providers.map { AnyType(it()) }.toTypedArray()
    // Some bodies implement the JVM's Function1 (kotlin.jvm.functions), the same interface as a
    // Kotlin (Array<Any?>) -> Any? at run time, which the compiler does not see as one.
    @Suppress("UNCHECKED_CAST")
    fun body(body: Any) = body as (Array<Any?>) -> Any?
    fun async(name: String, body: Any, vararg providers: () -> KType) {
      asyncFunctions[name] = AsyncFunctionComponent(name, types(*providers), body(body)).runOnQueue(Queues.MAIN)
    }
    fun sync(name: String, body: Any, vararg providers: () -> KType) {
      syncFunctions[name] = SyncFunctionComponent(name, types(*providers), body(body))
    }

    async("startOutgoingCall", StartOutgoingCall(), StartOutgoingCallArgType, StartOutgoingCallArgType)
    async("reportIncomingCall", ReportIncomingCall(), ReportIncomingCallArgType)
    async("answerCall", AnswerCall(), AnswerCallTypeProvider)
    async("fulfillIncomingCallConnected", FulfillIncomingCallConnected(), FulfillIncomingCallConnectedArgType)
    async("reportOutgoingCallConnected", ReportOutgoingCallConnected(), ReportOutgoingCallConnectedArgType)
    async("endCall", EndCall(), EndCallArgType)
    async("reportCallEnded", ReportCallEnded(), ReportCallEndedIdType, ReportCallEndedReasonType)
    async("setMuted", SetMuted(), SetMutedIdType, SetMutedFlagType)
    async("reportVideo", ReportVideo(), ReportVideoIdType, ReportVideoFlagType)
    async("setHeld", SetHeld(), SetHeldIdType, SetHeldFlagType)
    async("playDTMF", PlayDTMF(), PlayDTMFIdType, PlayDTMFDigitsType)
    sync("getAudioEndpoints", AudioEndpoints())
    sync("getAudioSessionState", AudioSessionState())
    sync("getCaptureSessionState", CaptureSessionState())
    sync("getFirstCallSession", FirstCallSession())
    async("prepareAudioSession", PrepareAudioSession(), PrepareAudioSessionArgType)
    async("restoreAudioSession", RestoreAudioSession())
    async("selectAudioEndpoint", SelectAudioEndpoint(), SelectEndpointArgType)
    async("setAudioSessionPortOverride", SetPortOverride(), PortOverrideArgType)
    async("registerVoIPPush", RegisterVoIPPush())
    sync("getVoIPPushToken", VoIPPushToken())
    sync("logMResult", LogMResultFunction(), StringArgType, OtherStringArgType, BooleanArgType)
  }
}
