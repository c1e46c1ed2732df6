/*
 * Checks that IParticipantStateListener calls survive a binder round trip. The proxy from
 * asInterface writes each call into a parcel, a plain Binder hands the transaction to the stub's
 * onTransact, and the stub reads it back and calls the local listener.
 */
package androidx.core.telecom.extensions

import android.os.Binder
import android.os.Parcel
import androidx.core.telecom.util.ExperimentalAppActions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalAppActions::class)
@RunWith(RobolectricTestRunner::class)
class ExtensionBindersTest {
  @Test
  fun participantUpdatesCrossTheBinder() {
    // Each callback appends a tagged string, so one list comparison checks both the arguments and
    // the order in which the calls arrived.
    val received = mutableListOf<String>()
    val listener = object : IParticipantStateListener.Stub() {
      override fun updateParticipants(participants: Array<ParticipantParcelable>) {
        participants.forEach { received += "${it.id}:${it.name}" }
      }
      override fun updateActiveParticipant(activeParticipantId: String?) {
        received += "active:$activeParticipantId"
      }
      override fun updateRaisedHandsAction(raisedHandsParticipantId: Array<String>) {
        received += "hands:" + raisedHandsParticipantId.joinToString()
      }
      override fun finishSync(participantAction: IParticipantActions?) {
        received += "sync"
      }
    }
    // A binder that is not the listener itself makes asInterface hand out the proxy.
    val remote = object : Binder() {
      // Forwarding straight to the stub's onTransact keeps the whole round trip in this process,
      // so received is filled before the assertion runs.
      override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
        listener.onTransact(code, data, reply, flags)
    }
    val proxy = IParticipantStateListener.Stub.asInterface(remote)
    proxy.updateParticipants(arrayOf(ParticipantParcelable().apply { id = "p1"; name = "Ann" }))
    proxy.updateActiveParticipant("p1")
    proxy.updateRaisedHandsAction(arrayOf("p1", "p2"))
    proxy.finishSync(null)
    // joinToString's default separator is ", ", so the two raised hands show up as "p1, p2".
    assertEquals(listOf("p1:Ann", "active:p1", "hands:p1, p2", "sync"), received)
  }
}
