/*
 * Checks that FlowViewModelFactory builds a FlowViewModel whose effect handlers are the built-in
 * ones followed by the extras from FlowViewModelArgs, and that it refuses any other ViewModel
 * class.
 */
package com.selnodex.ui.internal.ui

import androidx.lifecycle.ViewModel
import com.selnodex.ui.internal.store.Effect
import com.selnodex.ui.internal.store.JsEffectHandler
import com.selnodex.ui.internal.store.FocusLossVerifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlowViewModelTest {
  private object Ping : Effect
  class Other : ViewModel()

  @Test
  fun theFactoryBuildsTheViewModelWithTheBuiltInHandlersThenTheExtraOnes() {
    val seen = mutableListOf<Effect>()
    /**
     * The extra factory answers one handler, and that handler records every effect it is given in
     * seen.
     */
    val args = FlowViewModelArgs("flow-1", extraEffectHandlerFactory = { listOf({ effect, _ -> seen += effect }) })
    val vm = FlowViewModelFactory(args).create(FlowViewModel::class.java)
    /**
     * Twelve handlers in all, counting the one extra handler.
     */
    assertEquals(12, vm.effectHandlers.size)
    assertTrue(vm.effectHandlers.first() is JsEffectHandler && vm.effectHandlers[10] is FocusLossVerifier)
    /**
     * Ping goes through every handler, but only the extra handler writes to seen, so seen ends up
     * holding Ping exactly once.
     */
    vm.effectHandlers.forEach { it.handle(Ping) {} }
    assertEquals(listOf<Effect>(Ping), seen)
    /**
     * Other is a ViewModel the factory does not build, and asking for it must fail with
     * IllegalArgumentException.
     */
    val refused = runCatching { FlowViewModelFactory(args).create(Other::class.java) }.exceptionOrNull()
    assertTrue(refused is IllegalArgumentException)
  }

}
