package app.pushtotalk.window

import android.content.Context
import android.view.KeyEvent
import android.view.Window
import expo.modules.pushtotalk.PushToTalkManager

/**
 * Window.Callback wrapper that handles the push-to-talk keys known to
 * [PushToTalkManager] and forwards everything else to [base] unchanged, so
 * normal app input is not affected.
 */
class PttWindowCallback(
  val base: Window.Callback,
  private val context: Context
) : Window.Callback by base {
  /**
   * Keys the manager does not handle go straight to base and are never consumed here.
   */
  override fun dispatchKeyEvent(event: KeyEvent): Boolean {
    if (!PushToTalkManager.handlesKeyCode(event.keyCode)) {
      return base.dispatchKeyEvent(event)
    }

    // Only the headset hook key is reported as "headset"; any other handled key counts as "key".
    val keySource = if (event.keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
      "headset"
    } else {
      "key"
    }

    when (event.action) {
      KeyEvent.ACTION_DOWN ->
        // Ignore auto-repeat from a held key; only toggle on the initial press.
        if (event.repeatCount == 0) {
          PushToTalkManager.toggleTransmit(context, "accessory", keySource)
        }
      // Release runs on every ACTION_UP, whatever the repeat count of the matching press.
      KeyEvent.ACTION_UP ->
        PushToTalkManager.releaseHeld(context, "accessory", keySource)
    }

    // Consumed (including the trailing ACTION_UP) so no other handler reacts.
    return true
  }
}
