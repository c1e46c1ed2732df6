package expo.modules.callkittelecom.events

/** Hands the call events to the module that sends them to JS; without a sender they are dropped. */
object CallEventEmitter {
  @Volatile private var sender: ((String, Map<String, Any?>) -> Unit)? = null

  fun setSender(sender: ((String, Map<String, Any?>) -> Unit)?) {
    this.sender = sender
  }

  fun send(name: String, body: Map<String, Any?>) {
    sender?.invoke(name, body)
  }
}
