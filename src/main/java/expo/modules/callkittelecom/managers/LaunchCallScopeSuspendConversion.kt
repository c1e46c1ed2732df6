package expo.modules.callkittelecom.managers

// Adapts a plain (Int) -> Unit callback to a suspend callback.
internal suspend fun launchCallScopeSuspendConversion(receiver: (Int) -> Unit, i: Int) =
    receiver(i)
