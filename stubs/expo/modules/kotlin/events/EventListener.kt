// Stand-in for expo-modules-core (expo.modules.kotlin.events): the lifecycle events a module
// listens to through OnCreate, OnDestroy, OnActivityEntersForeground and the like.
package expo.modules.kotlin.events

import android.content.Intent

enum class EventName {
  MODULE_CREATE,
  MODULE_DESTROY,
  ACTIVITY_ENTERS_FOREGROUND,
  ACTIVITY_ENTERS_BACKGROUND,
  ON_USER_LEAVES_ACTIVITY,
  ON_ACTIVITY_RESULT,
}

sealed class EventListener(val eventName: EventName)

class BasicEventListener(eventName: EventName, val body: () -> Unit) : EventListener(eventName)

class EventListenerWithSenderAndPayload<Sender, Payload>(
  eventName: EventName,
  val body: (sender: Sender, payload: Payload) -> Unit,
) : EventListener(eventName)

data class OnActivityResultPayload(val requestCode: Int, val resultCode: Int, val data: Intent?)
