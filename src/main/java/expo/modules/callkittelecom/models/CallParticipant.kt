package expo.modules.callkittelecom.models

/** The other side of an outgoing call: a handle (number or account) and a name to show. */
data class CallParticipant(val handle: String, val displayName: String?) {
  companion object {
    fun fromMap(map: Map<String, Any?>) = CallParticipant(
      handle = map["handle"] as? String ?: throw IllegalArgumentException("A participant needs a handle"),
      displayName = map["displayName"] as? String,
    )
  }
}
