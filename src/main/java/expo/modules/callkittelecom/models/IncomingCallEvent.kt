package expo.modules.callkittelecom.models

import java.util.UUID

/** A call reported as ringing: its id (made here when none is given), caller and kind. */
data class IncomingCallEvent(
  val id: UUID,
  val handle: String,
  val displayName: String?,
  val hasVideo: Boolean,
) {
  companion object {
    fun fromMap(map: Map<String, Any?>) = IncomingCallEvent(
      id = (map["id"] as? String)?.let(UUID::fromString) ?: UUID.randomUUID(),
      handle = map["handle"] as? String ?: throw IllegalArgumentException("An incoming call needs a handle"),
      displayName = map["displayName"] as? String,
      hasVideo = map["hasVideo"] as? Boolean ?: false,
    )
  }
}
