package expo.modules.callkittelecom.models

/** Why a call ended; [value] is what JS passes and sees. */
enum class CallEndedReason(val value: String) {
  FAILED("failed"),
  REMOTE_ENDED("remoteEnded"),
  UNANSWERED("unanswered"),
  ANSWERED_ELSEWHERE("answeredElsewhere"),
  DECLINED_ELSEWHERE("declinedElsewhere");

  companion object {
    /** Throws IllegalArgumentException for a value no reason has. */
    fun fromValue(value: String): CallEndedReason =
      entries.firstOrNull { it.value == value } ?: throw IllegalArgumentException("Unknown call end reason '$value'")
  }
}
