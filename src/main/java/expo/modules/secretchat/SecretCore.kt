package expo.modules.secretchat

/**
 * JNI bridge to the secret core. [available] is false when the native
 * library could not be loaded; [call] then answers with a no_core error.
 */
object SecretCore {
    val available: Boolean

    init {
        // Runs once, on first use of the object; only UnsatisfiedLinkError is caught.
        available = try {
            System.loadLibrary("achat_secret")
            true
        } catch (e: UnsatisfiedLinkError) {
            false
        }
    }

    @JvmStatic
    private external fun nativeCall(op: String, input: String): String

    /** Runs one operation; input and result are JSON strings. */
    fun call(op: String, input: String): String {
        // Answers in JSON without touching the unloaded native method.
        if (!available) {
            return """{"error":{"code":"no_core","message":"this build has no secret chats"}}"""
        }
        return nativeCall(op, input)
    }
}
