package expo.modules.callkittelecom.models

/** Where a call stands; [value] is what JS sees. */
enum class CallSessionStatus(val value: String) {
  /** Outgoing, waiting for the other side. */
  DIALING("dialing"),
  /** Incoming, not answered yet. */
  RINGING("ringing"),
  /** Answered here, waiting for the app to report the media connected. */
  CONNECTING("connecting"),
  CONNECTED("connected"),
  HELD("held"),
}
