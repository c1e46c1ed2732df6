/*
 * Exercises the ExpoCallKitTelecom module through Session. It covers outgoing and incoming call
 * lifecycles, the ring timeout, the promise-taking function objects, mute, hold, DTMF, audio
 * routing, system requests sent with :call commands, bad ids, and VoIP push registration. Every
 * event lands in events in the order sent, and CallStore holds the live calls, which the @After
 * ends one by one. call fails the test on a rejection, while errorOf answers the rejection's code.
 */
package expo.modules.callkittelecom

import android.app.Notification
import android.app.NotificationManager
import android.media.AudioManager
import console.Session
import console.answer
import expo.modules.callkittelecom.models.CallSessionStatus
import expo.modules.callkittelecom.store.CallStore
import expo.modules.kotlin.Promise
import expo.modules.kotlin.PromiseImpl
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(RobolectricTestRunner::class)
class CallKitTelecomModuleTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))
  private val events = mutableListOf<Pair<String, Map<String, Any?>?>>()
  /**
   * A fixed UUID, so that incoming calls can be found by id and their event bodies compared.
   */
  private val incomingId = "11111111-1111-1111-1111-111111111111"

  init {
    session.appContext.eventListeners += { _, event, body -> events += event to body }
  }

  @After
  fun endAll() {
    // CallStore is reached as a single shared object, so calls left over by one test would
    // otherwise still be there in the next.
    CallStore.all().forEach { call("endCall", it.id.toString()) }
  }

  private fun call(function: String, vararg args: Any?) = session.answer("ExpoCallKitTelecom", function, args.toList())

  private fun errorOf(function: String, vararg args: Any?) =
    session.call("ExpoCallKitTelecom", function, args.toList()).errorCode

  private fun outgoing(): String {
    val result = call("startOutgoingCall", mapOf("handle" to "+100", "displayName" to "Bob"), mapOf("hasVideo" to false))
    // The answered map carries the new call's id as a string.
    return (result as Map<*, *>)["id"] as String
  }

  private fun incoming() {
    call("reportIncomingCall", mapOf("id" to incomingId, "handle" to "+200", "displayName" to "Ann"))
    call("answerCall", incomingId)
    call("fulfillIncomingCallConnected", incomingId)
  }

  /**
   * Null when no call is stored.
   */
  private fun status() = (call("getFirstCallSession") as Map<*, *>?)?.get("status")

  /**
   * The reasons of onCallEnded in order, with null for calls ended through endCall.
   */
  private fun ended() = events.filter { it.first == "onCallEnded" }.map { it.second!!["reason"] }

  /** The call the foreground service's notification names, if it runs. */
  private fun serviceNotice() = session.activity.getSystemService(NotificationManager::class.java)!!
    .activeNotifications.firstOrNull { it.id == 8400 }?.notification?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

  @Test
  fun outgoingCallDialsConnectsAndEnds() {
    val id = outgoing()
    assertEquals("dialing", status())
    // The dialing call is named in the service's notification.
    assertEquals("Bob", serviceNotice())
    // Another call answered and ended while this one dials: the service stays, and names this call again.
    call("reportIncomingCall", mapOf("id" to incomingId, "handle" to "+200", "displayName" to "Ann"))
    call("answerCall", incomingId)
    assertEquals("Ann", serviceNotice())
    call("endCall", incomingId)
    // Once Ann's call ends, the notification names the dialing call again.
    assertEquals("Bob", serviceNotice())
    call("reportOutgoingCallConnected", id)
    assertEquals("connected", status())
    // A connected call is not ended by the ring timeout.
    session.handle(":wait 61000")
    assertEquals("connected", status())
    call("endCall", id)
    assertNull(status())
    // Two ends, Ann's and Bob's, both through endCall and so both without a reason.
    assertEquals(listOf(null, null), ended())
    assertNull(serviceNotice())
  }

  @Test
  fun unansweredOutgoingCallTimesOut() {
    outgoing()
    // At 59000 ms the call still dials, and the further 1000 ms reach 60 s and end it as
    // "unanswered".
    session.handle(":wait 59000")
    assertEquals("dialing", status())
    session.handle(":wait 1000")
    assertEquals(listOf("unanswered"), ended())
    // The timed-out call is removed from the store as well.
    assertNull(call("getFirstCallSession"))
  }

  @Test
  fun incomingCallIsAnsweredFulfilledAndReportedEnded() {
    call("reportIncomingCall", mapOf("id" to incomingId, "handle" to "+200"))
    assertEquals("ringing", status())
    // A ringing call cannot be fulfilled before it is answered.
    assertEquals("ERR_CALL_STATE", errorOf("fulfillIncomingCallConnected", incomingId))
    call("answerCall", incomingId)
    assertEquals("connecting", status())
    // Answering sends onAnswerCallAction carrying only the id.
    assertEquals(mapOf("id" to incomingId), events.single { it.first == "onAnswerCallAction" }.second)
    val fulfilled = call("fulfillIncomingCallConnected", incomingId) as Map<*, *>
    assertEquals("connected", fulfilled["status"])
    call("reportCallEnded", incomingId, "remoteEnded")
    assertEquals(listOf("remoteEnded"), ended())
    // A second report for the ended call, this time with reason "bored", is refused with
    // ERR_UNEXPECTED.
    assertEquals("ERR_UNEXPECTED", errorOf("reportCallEnded", incomingId, "bored"))
  }

  @Test
  fun thePromiseFormsTakeTheIdOrEventAndSettle() {
    // AnswerCallWithPromise implements the JVM's Function2, which the compiler does not see as a function type.
    @Suppress("UNCHECKED_CAST")
    fun run(body: Any, arg: Any?) = PromiseImpl().also { (body as (Array<Any?>, Promise) -> Unit)(arrayOf(arg), it) }
    run(ReportIncomingCallWithPromise(), mapOf("id" to incomingId, "handle" to "+200"))
    assertTrue(run(AnswerCallWithPromise(), incomingId).isSettled)
    assertEquals("connected", (run(FulfillIncomingCallConnectedWithPromise(), incomingId).value as Map<*, *>)["status"])
    assertTrue(run(EndCallWithPromise(), incomingId).isSettled)
    val id = outgoing()
    assertTrue(run(ReportOutgoingCallConnectedWithPromise(), id).isSettled)
    // The incoming call was ended, so only the outgoing call remains, now connected.
    assertEquals(listOf(CallSessionStatus.CONNECTED), CallStore.all().map { it.status })
  }

  @Suppress("DEPRECATION")
  @Test
  fun liveCallControlsActAndReport() {
    call("reportIncomingCall", mapOf("id" to incomingId, "handle" to "+200"))
    // Mute is refused while the call only rings.
    assertEquals("ERR_CALL_STATE", errorOf("setMuted", incomingId, true))
    call("answerCall", incomingId)
    call("fulfillIncomingCallConnected", incomingId)
    call("setMuted", incomingId, true)
    // Muting the call mutes the microphone in AudioManager.
    assertTrue(session.activity.getSystemService(AudioManager::class.java)!!.isMicrophoneMute)
    call("setHeld", incomingId, true)
    assertEquals("held", status())
    // DTMF is refused while the call is held.
    assertEquals("ERR_CALL_STATE", errorOf("playDTMF", incomingId, "1"))
    call("setHeld", incomingId, false)
    call("reportVideo", incomingId, true)
    // "x" is not a DTMF digit and is refused with ERR_UNEXPECTED.
    assertEquals("ERR_UNEXPECTED", errorOf("playDTMF", incomingId, "x"))
    val last = events.last { it.first == "onCallStateChanged" }.second!!
    assertEquals(listOf(true, true, "connected"), listOf(last["isMuted"], last["hasVideo"], last["status"]))
    // The digits play one after another, 120 ms each, a second string after the first; the call's end drops the rest.
    val before = ShadowToneGenerator.getPlayedTones().size
    call("playDTMF", incomingId, "1#")
    call("playDTMF", incomingId, "90")
    session.handle(":wait 130")
    call("endCall", incomingId)
    session.handle(":wait 500")
    // In 130 ms at 120 ms a tone, "1" (tone type 1) plays at 0 and "#" (type 11) at 120. The end
    // at 130 drops "9" and "0".
    assertEquals(listOf(1, 11), ShadowToneGenerator.getPlayedTones().drop(before).map { it.type() })
    // The mute the call set is lifted with the last call.
    assertFalse(session.activity.getSystemService(AudioManager::class.java)!!.isMicrophoneMute)
  }

  @Suppress("DEPRECATION")
  @Test
  fun audioEndpointsAndSessionFollowTheCall() {
    call("reportIncomingCall", mapOf("id" to incomingId, "handle" to "+200"))
    // The route chosen while the call rings is the one it takes when answered.
    call("prepareAudioSession", false)
    // Preparing without video puts the audio into communication mode.
    assertEquals(true, (call("getAudioSessionState") as Map<*, *>)["inCommunication"])
    call("selectAudioEndpoint", "speaker")
    call("answerCall", incomingId)
    val answered = call("getAudioSessionState") as Map<*, *>
    // The speaker chosen while ringing is applied on answer.
    assertEquals(listOf(true, "speaker"), listOf(answered["speakerOn"], (answered["currentEndpoint"] as Map<*, *>)["type"]))
    call("fulfillIncomingCallConnected", incomingId)
    call("setAudioSessionPortOverride", false)
    val types = (call("getAudioEndpoints") as List<*>).map { (it as Map<*, *>)["type"] }
    // Only earpiece and speaker are offered, which is why "bluetooth" is refused below.
    assertEquals(listOf("earpiece", "speaker"), types)
    call("selectAudioEndpoint", "speaker")
    assertTrue(session.activity.getSystemService(AudioManager::class.java)!!.isSpeakerphoneOn)
    assertEquals("speaker", (events.last { it.first == "onAudioRouteChanged" }.second!!["endpoint"] as Map<*, *>)["type"])
    assertEquals("ERR_ENDPOINT_NOT_FOUND", errorOf("selectAudioEndpoint", "bluetooth"))
    // Preparing for a video call routes through the call, so its endpoint agrees with the speaker.
    call("prepareAudioSession", true)
    val prepared = call("getAudioSessionState") as Map<*, *>
    // Preparing with video leaves the speaker on, and the speaker is the current endpoint.
    assertEquals(listOf(true, "speaker"), listOf(prepared["speakerOn"], (prepared["currentEndpoint"] as Map<*, *>)["type"]))
    call("setAudioSessionPortOverride", false)
    // Turning the override off moves the current endpoint back to the earpiece.
    assertEquals("earpiece", ((call("getAudioSessionState") as Map<*, *>)["currentEndpoint"] as Map<*, *>)["type"])
    call("endCall", incomingId)
    // With no call left, there is no current endpoint.
    assertNull((call("getAudioSessionState") as Map<*, *>)["currentEndpoint"])
    call("restoreAudioSession")
    assertEquals(false, (call("getAudioSessionState") as Map<*, *>)["prepared"])
    // After restore, the session is no longer prepared and no video is captured.
    assertEquals(false, (call("getCaptureSessionState") as Map<*, *>)["capturingVideo"])
  }

  @Test
  fun theSystemsRequestsReachTheRightCall() {
    call("reportIncomingCall", mapOf("id" to incomingId, "handle" to "+200"))
    val outgoingId = outgoing()
    // A call that only rings is not held.
    session.handle(":call 1 hold")
    assertEquals("ringing", status())
    // ":call 1" addresses the first reported call, the incoming one, and ":call 2" the outgoing
    // one.
    session.handle(":call 1 answer")
    assertEquals(mapOf("id" to incomingId), events.single { it.first == "onAnswerCallAction" }.second)
    // The system's hold and unhold take a call that JS has not reported connected back to where it was.
    session.handle(":call 1 hold")
    assertEquals("held", status())
    session.handle(":call 1 unhold")
    // Unhold returns the call to connecting, not connected, since JS has not fulfilled it.
    assertEquals("connecting", status())
    assertNotNull((call("fulfillIncomingCallConnected", incomingId) as Map<*, *>)["connectedAt"])
    session.handle(":call 2 hold")
    session.handle(":call 2 unhold")
    // Hold and unhold leave the dialing call DIALING.
    assertEquals(CallSessionStatus.DIALING, CallStore.session(UUID.fromString(outgoingId))!!.status)
    session.handle(":call 1 mute on")
    // A system mute reaches JS as onSetMutedAction with the id and the flag.
    assertEquals(mapOf("id" to incomingId, "isMuted" to true), events.single { it.first == "onSetMutedAction" }.second)
    session.handle(":call 2 disconnect")
    assertEquals(mapOf("id" to outgoingId), events.single { it.first == "onEndCallAction" }.second)
    // The disconnect removes the outgoing call and leaves only the incoming one.
    assertEquals(listOf(incomingId), CallStore.all().map { it.id.toString() })
  }

  @Test
  fun unknownOrMalformedCallIdsAreRefused() {
    // A well-formed but unknown UUID gives ERR_CALL_NOT_FOUND, a malformed id ERR_UNEXPECTED, and
    // a string where a boolean belongs ERR_ARGUMENT_CAST.
    assertEquals("ERR_CALL_NOT_FOUND", errorOf("endCall", "22222222-2222-2222-2222-222222222222"))
    assertEquals("ERR_UNEXPECTED", errorOf("answerCall", "not-a-uuid"))
    assertEquals("ERR_ARGUMENT_CAST", errorOf("setMuted", incomingId, "yes"))
  }

  @Test
  fun voipPushRegistrationSendsThePhonesTokenOnce() {
    fun tokenEvents() = events.filter { it.first == "onVoIPPushTokenUpdated" }.map { it.second!!["token"] }
    // The answer comes back on Firebase's threads: the test gives them real time, 5 s for a token.
    fun register(waitMs: Long = 1_000) {
      // Polls in 10 ms steps until a new token event arrives or the real-time deadline passes.
      val before = tokenEvents().size
      call("registerVoIPPush")
      val deadline = System.currentTimeMillis() + waitMs
      while (tokenEvents().size == before && System.currentTimeMillis() < deadline) session.handle(":wait 10")
    }
    session.handle(":playservices off")
    register()
    // With Play services off, the token is null and the type is still FCM.
    assertEquals(mapOf("token" to null, "type" to "FCM"), call("getVoIPPushToken"))
    session.handle(":playservices on")
    register(5_000)
    // Turning the services on gives exactly one token event.
    val token = tokenEvents().single() as String
    assertEquals(mapOf("token" to token, "type" to "FCM"), call("getVoIPPushToken"))
    register()
    // Registering again sends no second event for the same token.
    assertEquals(listOf<Any?>(token), tokenEvents())
  }
}
