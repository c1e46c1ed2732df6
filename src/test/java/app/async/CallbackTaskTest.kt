/*
 * Checks that a task created with false runs its callback exactly once and returns -1.
 */
package app.async

import org.junit.Assert.assertEquals
import org.junit.Test

class CallbackTaskTest {
  @Test
  fun aCallbackTaskRunsItsCallbackOnceAndAsksForNoRerun() {
    var runs = 0
    assertEquals(-1L, CallbackTask("once", false) { runs++ }.invokeCallback())
    assertEquals(1, runs)
  }
}
