package expo.modules.callkittelecom.models

import java.util.UUID

/** One call as the app tracks it. */
data class CallSession(
  val id: UUID,
  val handle: String,
  val displayName: String?,
  val isOutgoing: Boolean,
  val hasVideo: Boolean,
  val status: CallSessionStatus,
  val isMuted: Boolean = false,
  val startedAt: Long = System.currentTimeMillis(),
  val connectedAt: Long? = null,
) {
  fun toMap(): Map<String, Any?> = mapOf(
    "id" to id.toString(),
    "handle" to handle,
    "displayName" to displayName,
    "isOutgoing" to isOutgoing,
    "hasVideo" to hasVideo,
    "status" to status.value,
    "isMuted" to isMuted,
    "startedAt" to startedAt.toDouble(),
    "connectedAt" to connectedAt?.toDouble(),
  )
}
