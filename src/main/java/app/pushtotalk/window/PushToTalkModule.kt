/*
 * Exposes push-to-talk control to JavaScript as the Expo module "PushToTalk", passing each call to
 * the PushToTalkManager singleton and relaying its events as "onPtt". The event listener is
 * registered only while JavaScript is observing. Joining a channel validates the input, builds a
 * PttChannelConfig and then attaches the activity bridge. Channel calls run on the main queue, and
 * destroy removes the listener, detaches the bridge and leaves the channel, in that order.
 */
package app.pushtotalk.window

import android.content.Context
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.pushtotalk.PttJoinOptions
import expo.modules.pushtotalk.PushToTalkManager

class PushToTalkModule : Module() {
  /**
   * Resolved again on every access and throws ERR_UNAVAILABLE when there is no React context, so
   * every function that reads it fails instead of getting null.
   */
  private val reactContext: Context
    get() = appContext.reactContext?.applicationContext ?: throw PttException("ERR_UNAVAILABLE", "No React context")

  /**
   * Kept as one stored lambda so removeListener receives the same reference that setListener was
   * given.
   */
  private val eventHandler: (Map<String, Any?>) -> Unit = { body ->
    sendEvent("onPtt", body)
  }

  override fun definition() = ModuleDefinition {
    Name("PushToTalk")
    Events("onPtt")

    OnStartObserving {
      PushToTalkManager.setListener(eventHandler)
    }

    OnStopObserving {
      PushToTalkManager.removeListener(eventHandler)
    }

    OnActivityEntersForeground {
      // Reattach to the activity only while a channel is active.
      if (PushToTalkManager.channel != null) {
        AppLifecycleBridge.attach(appContext.currentActivity)
      }
    }

    OnDestroy {
      PushToTalkManager.removeListener(eventHandler)
      AppLifecycleBridge.detach(appContext.currentActivity)
      // Uses a null-safe lookup instead of reactContext so teardown does not throw when the
      // context is already gone.
      appContext.reactContext?.applicationContext?.let {
        PushToTalkManager.leave(it, "ended")
      }
    }

    Function("isAvailable") {
      return@Function true
    }

    // Always reports available without checking permission or channel state.
    AsyncFunction("prepare") Coroutine@{ ->
      return@Coroutine mapOf(
        "available" to true
      )
    }

    Function("getToken") {
      return@Function null
    }

    Function("getState") {
      return@Function PushToTalkManager.describeState()
    }

    AsyncFunction("joinChannel") { options: PttJoinOptions ->
      val id = options.id.trim()
      if (id.isEmpty()) {
        throw PttException("ERR_ARGUMENT", "A channel needs an id")
      }
      val context = reactContext
      if (!PushToTalkManager.hasMicrophonePermission(context)) {
        throw PttException("ERR_PERMISSION", "No microphone permission")
      }

      // Each label falls back on its own, so a notification that sets only title keeps the six
      // other defaults.
      val defaults = PttLabels()
      val requested = options.notification
      val labels = PttLabels(
        title = requested?.title ?: defaults.title,
        idle = requested?.idle ?: defaults.idle,
        talking = requested?.talking ?: defaults.talking,
        speaking = requested?.speaking ?: defaults.speaking,
        talk = requested?.talk ?: defaults.talk,
        stop = requested?.stop ?: defaults.stop,
        leave = requested?.leave ?: defaults.leave
      )

      val config = PttChannelConfig(
        id = id,
        name = options.name.let { if (it.isBlank()) "A-chat" else it },
        labels = labels,
        keyCodes = options.keyCodes.toSet(),
        keyIntents = options.keyIntents.filter { it.down.isNotBlank() && it.up.isNotBlank() }
          .map { it.down to it.up }
      )
      PushToTalkManager.join(context, config)
      // Runs only after join returns, so if join throws the bridge stays detached.
      AppLifecycleBridge.attach(appContext.currentActivity)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("leaveChannel") {
      PushToTalkManager.leave(reactContext, "app")
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("startTalking") {
      // Rejects transmit requests before any channel has been joined.
      if (PushToTalkManager.channel == null) {
        throw PttException("ERR_NO_CHANNEL", "Not in a push to talk channel")
      }
      PushToTalkManager.beginTransmit(reactContext, "app", null)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("stopTalking") {
      if (PushToTalkManager.channel == null) {
        throw PttException("ERR_NO_CHANNEL", "Not in a push to talk channel")
      }
      PushToTalkManager.endTransmit(reactContext, "app", null)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("setActiveRemoteParticipant") { name: String? ->
      PushToTalkManager.setSpeaker(reactContext, name)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("setServiceStatus") { status: String ->
      PushToTalkManager.setServiceStatus(reactContext, status)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("setTransmissionMode") { mode: String ->
      PushToTalkManager.setTransmissionMode(reactContext, mode)
    }.runOnQueue(Queues.MAIN)
  }
}
