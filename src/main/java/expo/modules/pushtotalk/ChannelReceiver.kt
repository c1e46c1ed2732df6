/*
 * Relays broadcasts to PushToTalkManager: an action in the down set toggles transmission, one in
 * the up set calls releaseHeld. Null or unmatched actions are ignored, and an action in both sets
 * counts as down.
 */
package expo.modules.pushtotalk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ChannelReceiver(
  private val downActions: HashSet<String>,
  private val upActions: HashSet<String>
) : BroadcastReceiver() {
  override fun onReceive(
    context: Context,
    intent: Intent
  ) {
    val action = intent.action ?: return
    when (action) {
      in downActions -> PushToTalkManager.toggleTransmit(context.applicationContext, "accessory", "broadcast")
      in upActions -> PushToTalkManager.releaseHeld(context.applicationContext, "accessory", "broadcast")
    }
  }
}
