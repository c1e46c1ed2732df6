package app.pushtotalk.window

import android.app.Activity

/**
 * Puts [PttWindowCallback] in front of the activity's window callback, so the push-to-talk keys
 * reach the manager, and takes it off again.
 */
object AppLifecycleBridge {
  fun attach(activity: Activity?) {
    val window = activity?.window ?: return
    val current = window.callback ?: return
    // Attaching twice keeps a single wrapper.
    if (current !is PttWindowCallback) {
      window.callback = PttWindowCallback(current, activity.applicationContext)
    }
  }

  fun detach(activity: Activity?) {
    val window = activity?.window ?: return
    (window.callback as? PttWindowCallback)?.let { window.callback = it.base }
  }
}
