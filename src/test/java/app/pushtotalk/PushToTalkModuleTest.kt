/*
 * Drives the PushToTalk module through a console Session under Robolectric, starting observation
 * at construction so every event body is recorded. Tests grant the microphone permission and join
 * a channel. They then check talking, leaving, key handling, error codes and the text of the
 * single active notification. Each test ends by leaving the channel.
 */
package app.pushtotalk

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import console.Session
import console.answer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushToTalkModuleTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))
  private val events = mutableListOf<Map<String, Any?>>()

  init {
    // Only the body is kept, because types() reads each event's type from its type field.
    session.appContext.eventListeners += { _, _, body -> events += body!! }
    call("startObserving")
  }

  @After
  fun leave() {
    // Runs after every test whether or not a channel was joined; the result is not checked.
    session.call("PushToTalk", "leaveChannel", emptyList())
  }

  private fun call(function: String, vararg args: Any?) = session.answer("PushToTalk", function, args.toList())

  private fun errorOf(function: String, vararg args: Any?) = session.call("PushToTalk", function, args.toList()).errorCode

  private fun join(vararg extra: Pair<String, Any?>) {
    shadowOf(session.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
    // Joins channel c1 named Team listening for key code 24, volume up; extra pairs add or
    // override options such as keyIntents.
    call("joinChannel", mapOf("id" to "c1", "name" to "Team", "keyCodes" to listOf(24.0)) + extra)
  }

  /**
   * Returns the event types seen since the last call and clears them, so each assertion sees only
   * new events.
   */
  private fun types() = events.map { it["type"] }.also { events.clear() }

  /**
   * Null unless exactly one notification is active.
   */
  private fun notificationText(): String? = session.activity.getSystemService(NotificationManager::class.java)!!
    .activeNotifications.singleOrNull()?.notification?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

  @Test
  fun joinTalkAndLeaveDriveTheServiceAndItsNotification() {
    join()
    assertEquals(listOf("joined"), types())
    assertEquals("На связи", notificationText())
    assertEquals(true, call("startTalking"))
    assertEquals("Вы говорите", notificationText())
    call("stopTalking")
    assertEquals(listOf("transmitBegan", "transmitEnded"), types())
    assertEquals(mapOf("available" to true, "transmitting" to false, "channelId" to "c1", "channelName" to "Team"), call("getState"))
    call("leaveChannel")
    assertEquals(listOf("left"), types())
    assertNull(notificationText())
    // After leaving, the state no longer has channel fields.
    assertEquals(mapOf("available" to true, "transmitting" to false), call("getState"))
  }

  @Test
  fun joinAndTalkRejectWhatTheyCannotDo() {
    // Order matters: talking fails with no channel, joining fails before the permission is
    // granted, a blank id is rejected after it, and a second join while in c1 is busy.
    assertEquals("ERR_NO_CHANNEL", errorOf("startTalking"))
    assertEquals("ERR_PERMISSION", errorOf("joinChannel", mapOf("id" to "c1")))
    shadowOf(session.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
    assertEquals("ERR_ARGUMENT", errorOf("joinChannel", mapOf("id" to "  ")))
    join()
    assertEquals("ERR_BUSY", errorOf("joinChannel", mapOf("id" to "c2")))
    assertEquals("ERR_ARGUMENT", errorOf("setTransmissionMode", "loud"))
  }

  @Test
  fun keysFollowThePressAndHoldRule() {
    // keyIntents maps the custom broadcast actions x.DOWN and x.UP to press and release.
    join("keyIntents" to listOf(mapOf("down" to "x.DOWN", "up" to "x.UP")))
    types()
    // A press opens the microphone; a release 600 ms or more later closes it.
    session.handle(":key 24 down")
    session.handle(":wait 700")
    session.handle(":key 24 up")
    assertEquals(listOf("transmitBegan", "transmitEnded"), types())
    // A short press keeps it open until the next press.
    session.handle(":broadcast x.DOWN")
    session.handle(":wait 100")
    session.handle(":broadcast x.UP")
    assertEquals(listOf("transmitBegan"), types())
    // The headset hook media key ends the transmission the short press left open.
    session.handle(":media KEYCODE_HEADSETHOOK")
    assertEquals(listOf("transmitEnded"), types())
    // A standard PTT down broadcast emits one event whose detail is "broadcast".
    session.handle(":broadcast android.intent.action.PTT.down")
    assertEquals("broadcast", events.single()["detail"])
    // Keys the channel does not name go to the activity.
    assertEquals(false, session.activity.window.callback.dispatchKeyEvent(android.view.KeyEvent(0, 25)))
  }

  @Test
  fun speakerStatusAndModeShowAndGovernTalking() {
    join()
    call("setActiveRemoteParticipant", "Ann")
    assertEquals("Говорит Ann", notificationText())
    call("setServiceStatus", "connecting")
    call("setTransmissionMode", "halfDuplex")
    types()
    // With a remote speaker active, status connecting and half duplex, startTalking answers false
    // and emits a failed event with code ERR_BUSY.
    assertEquals(false, call("startTalking"))
    assertEquals("ERR_BUSY", events.single()["code"])
    call("setActiveRemoteParticipant", null)
    call("setTransmissionMode", "fullDuplex")
    // Clearing the speaker and switching to full duplex lets talking begin, and listen-only mode
    // then ends it.
    call("startTalking")
    call("setTransmissionMode", "listenOnly")
    assertEquals(listOf("failed", "transmitBegan", "transmitEnded"), types())
    // Once nobody is speaking, the notification is back to the text shown after joining.
    assertTrue(notificationText() == "На связи")
  }
}
