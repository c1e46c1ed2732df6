/*
 * Supplies FlowViewModel instances to the ViewModel provider, built from one FlowViewModelArgs,
 * with their effect handlers attached right after construction.
 */
package com.selnodex.ui.internal.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
internal class FlowViewModelFactory(
    private val vmArgs: FlowViewModelArgs,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FlowViewModel::class.java)) {
            // Handlers are attached inside also because buildEffectHandlers needs the created
            // instance.
            return FlowViewModel(
                flowKey = vmArgs.flowKey,
                isObserverMode = vmArgs.isObserverMode,
                textResolver = vmArgs.textResolver,
                stateHandler = vmArgs.stateHandler,
            ).also { vm ->
                vm.effectHandlers = buildEffectHandlers(vm, vmArgs)
            } as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
