package expo.modules.callkittelecom.store

import expo.modules.callkittelecom.models.CallSession
import java.util.UUID

/** The calls in progress, in the order they began. */
object CallStore {
  private val sessions = LinkedHashMap<UUID, CallSession>()

  @Synchronized fun session(id: UUID): CallSession? = sessions[id]

  @Synchronized fun firstSession(): CallSession? = sessions.values.firstOrNull()

  @Synchronized fun all(): List<CallSession> = sessions.values.toList()

  @Synchronized fun put(session: CallSession) {
    sessions[session.id] = session
  }

  /** Applies [change] to the session, if there is one, and returns the result. */
  @Synchronized fun update(id: UUID, change: (CallSession) -> CallSession): CallSession? =
    sessions[id]?.let(change)?.also { sessions[id] = it }

  fun updateMuted(id: UUID, isMuted: Boolean) {
    update(id) { it.copy(isMuted = isMuted) }
  }

  @Synchronized fun remove(id: UUID): CallSession? = sessions.remove(id)
}
