/*
 * Drives the Proximity module through a console Session under Robolectric, feeding it proximity
 * readings and time waits as console commands. In start mode a near reading switches audio to
 * communication mode with the speaker off and holds a wake lock. A far reading releases the lock
 * at once and restores the speaker 300 ms later, unless a near reading comes first. In
 * startForCall mode readings only emit onProximity events, while stop and quitting the session
 * unregister the sensor listener.
 */
package app.proximity

import android.hardware.SensorManager
import android.media.AudioManager
import console.Session
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class ProximityModuleTest {
  /**
   * The session's console output goes to an in-memory stream that is never read.
   */
  private val session = Session(PrintStream(ByteArrayOutputStream()))
  private val events = mutableListOf<Pair<String, Map<String, Any?>?>>()
  /**
   * Getters, so each access reads the service from the session's current activity.
   */
  private val audio get() = session.activity.getSystemService(AudioManager::class.java)!!
  private val sensors get() = shadowOf(session.activity.getSystemService(SensorManager::class.java))

  init {
    // Every emitted event is recorded with its body, so a test can assert what was sent, or that
    // nothing was.
    session.appContext.eventListeners += { _, event, body -> events += event to body }
  }

  /**
   * Fails the test unless the call finished with no error code.
   */
  private fun call(function: String) = session.call("Proximity", function, emptyList()).also {
    assertEquals(null, it.errorCode)
  }

  @Suppress("DEPRECATION")
  @Test
  fun startRoutesToTheEarpieceWhileNearAndBackToTheSpeakerAfterFar() {
    call("start")
    session.handle(":sensor proximity 0")
    assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
    assertFalse(audio.isSpeakerphoneOn)
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)

    // A far reading restores the speaker only after 300 ms, and a near one in between cancels it.
    session.handle(":sensor proximity 5")
    session.handle(":wait 200")
    session.handle(":sensor proximity 1")
    session.handle(":wait 200")
    assertFalse(audio.isSpeakerphoneOn)
    session.handle(":sensor proximity 5")
    // The wake lock is released as soon as the far reading arrives, before the delayed speaker
    // restore.
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    session.handle(":wait 300")
    assertEquals(AudioManager.MODE_NORMAL, audio.mode)
    assertTrue(audio.isSpeakerphoneOn)
    assertTrue(events.isEmpty())
  }

  @Suppress("DEPRECATION")
  @Test
  fun startForCallEmitsEachChangeAndLeavesTheAudioRoute() {
    call("startForCall")
    // A repeated start, even in the other mode, is ignored.
    call("start")
    session.handle(":sensor proximity 0")
    // A reading of 0.5 still counts as near, so it adds no event; only the change to 8 emits near
    // false.
    session.handle(":sensor proximity 0.5")
    session.handle(":sensor proximity 8")
    assertEquals(
      listOf("onProximity" to mapOf("near" to true), "onProximity" to mapOf("near" to false)),
      events,
    )
    assertEquals(AudioManager.MODE_NORMAL, audio.mode)
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
  }

  @Test
  fun stopAndDestroyReleaseTheSensor() {
    call("start")
    assertEquals(1, sensors.listeners.size)
    call("stop")
    assertTrue(sensors.listeners.isEmpty())

    call("startForCall")
    session.handle(":sensor proximity 0")
    session.quit()
    assertTrue(sensors.listeners.isEmpty())
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
  }

  @Test
  fun withoutTheReactContextTheModuleRejects() {
    session.quit()
    assertEquals("ERR_REACT_CONTEXT_LOST", session.call("Proximity", "start", emptyList()).errorCode)
  }
}
