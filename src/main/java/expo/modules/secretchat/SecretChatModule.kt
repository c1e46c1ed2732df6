package expo.modules.secretchat

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/** Hands the secret core to JS: whether it is there, and one operation at a time as JSON. */
class SecretChatModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("SecretChat")

    Function("isAvailable") { SecretCore.available }

    AsyncFunction("call") { op: String, input: String -> SecretCore.call(op, input) }
  }
}
