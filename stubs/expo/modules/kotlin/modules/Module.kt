// Stand-in for expo-modules-core (expo.modules.kotlin.modules): the base of every Expo module
// and the ModuleDefinition { } DSL that describes what it exports to JS.
@file:Suppress("FunctionName", "UNCHECKED_CAST")

package expo.modules.kotlin.modules

import android.app.Activity
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.events.BasicEventListener
import expo.modules.kotlin.events.EventListener
import expo.modules.kotlin.events.EventListenerWithSenderAndPayload
import expo.modules.kotlin.events.EventName
import expo.modules.kotlin.events.OnActivityResultPayload
import expo.modules.kotlin.functions.AsyncFunction
import expo.modules.kotlin.functions.AsyncFunctionComponent
import expo.modules.kotlin.functions.AsyncFunctionWithPromiseComponent
import expo.modules.kotlin.functions.SyncFunctionComponent
import expo.modules.kotlin.types.toAnyType

abstract class Module {
  /** Set by the registry before definition() is called. */
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionData

  fun sendEvent(name: String, body: Map<String, Any?>? = null) = appContext.emit(this, name, body)
}

class ModuleDefinitionData(
  val name: String,
  val eventNames: List<String>,
  val syncFunctions: Map<String, SyncFunctionComponent>,
  val asyncFunctions: Map<String, AsyncFunction>,
  val eventListeners: Map<EventName, EventListener>,
)

inline fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder(this).apply(block).buildModule()

/**
 * The builder accepts only a name, events, functions and lifecycle listeners; expo-modules-core's
 * builder also declares constants, properties, views and classes, so a module that uses those will
 * not compile against this stub.
 */
class ModuleDefinitionBuilder(val module: Module? = null) {
  private var name: String? = null
  private val eventNames = mutableListOf<String>()
  val syncFunctions = mutableMapOf<String, SyncFunctionComponent>()
  val asyncFunctions = mutableMapOf<String, AsyncFunction>()
  val eventListeners = mutableMapOf<EventName, EventListener>()

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg events: String) {
    eventNames += events
  }

  fun buildModule() = ModuleDefinitionData(
    name ?: module?.javaClass?.simpleName ?: "Module",
    eventNames.toList(), syncFunctions.toMap(), asyncFunctions.toMap(), eventListeners.toMap(),
  )

  // Functions with arguments are member extensions, so that a lambda without parameters picks the
  // member without arguments first.
  inline fun <reified R> Function(name: String, crossinline body: () -> R) =
    SyncFunctionComponent(name, arrayOf()) { body() }.also { syncFunctions[name] = it }

  inline fun <reified R, reified P0> ModuleDefinitionBuilder.Function(name: String, crossinline body: (p0: P0) -> R) =
    SyncFunctionComponent(name, arrayOf(toAnyType<P0>())) { body(it[0] as P0) }.also { syncFunctions[name] = it }

  inline fun <reified R, reified P0, reified P1> ModuleDefinitionBuilder.Function(name: String, crossinline body: (p0: P0, p1: P1) -> R) =
    SyncFunctionComponent(name, arrayOf(toAnyType<P0>(), toAnyType<P1>())) { body(it[0] as P0, it[1] as P1) }
      .also { syncFunctions[name] = it }

  inline fun <reified R, reified P0, reified P1, reified P2> ModuleDefinitionBuilder.Function(
    name: String,
    crossinline body: (p0: P0, p1: P1, p2: P2) -> R,
  ) = SyncFunctionComponent(name, arrayOf(toAnyType<P0>(), toAnyType<P1>(), toAnyType<P2>())) {
    body(it[0] as P0, it[1] as P1, it[2] as P2)
  }.also { syncFunctions[name] = it }

  /**
   * The Function overloads stop at four JS arguments, and AsyncFunction stops at four plus a
   * Promise; expo-modules-core declares overloads for up to eight parameters.
   */
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3> ModuleDefinitionBuilder.Function(
    name: String,
    crossinline body: (p0: P0, p1: P1, p2: P2, p3: P3) -> R,
  ) = SyncFunctionComponent(name, arrayOf(toAnyType<P0>(), toAnyType<P1>(), toAnyType<P2>(), toAnyType<P3>())) {
    body(it[0] as P0, it[1] as P1, it[2] as P2, it[3] as P3)
  }.also { syncFunctions[name] = it }

  inline fun <reified R> AsyncFunction(name: String, crossinline body: () -> R): AsyncFunction =
    AsyncFunctionComponent(name, arrayOf()) { body() }.also { asyncFunctions[name] = it }

  /** A trailing Promise parameter is not a JS argument: the body settles it. */
  inline fun <reified R, reified P0> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (p0: P0) -> R): AsyncFunction =
    if (P0::class == Promise::class) {
      AsyncFunctionWithPromiseComponent(name, arrayOf()) { _, promise -> body(promise as P0) }
    } else {
      AsyncFunctionComponent(name, arrayOf(toAnyType<P0>())) { body(it[0] as P0) }
    }.also { asyncFunctions[name] = it }

  inline fun <reified R, reified P0, reified P1> ModuleDefinitionBuilder.AsyncFunction(
    name: String,
    crossinline body: (p0: P0, p1: P1) -> R,
  ): AsyncFunction =
    if (P1::class == Promise::class) {
      AsyncFunctionWithPromiseComponent(name, arrayOf(toAnyType<P0>())) { args, promise -> body(args[0] as P0, promise as P1) }
    } else {
      AsyncFunctionComponent(name, arrayOf(toAnyType<P0>(), toAnyType<P1>())) { body(it[0] as P0, it[1] as P1) }
    }.also { asyncFunctions[name] = it }

  inline fun <reified R, reified P0, reified P1, reified P2> ModuleDefinitionBuilder.AsyncFunction(
    name: String,
    crossinline body: (p0: P0, p1: P1, p2: P2) -> R,
  ): AsyncFunction =
    if (P2::class == Promise::class) {
      AsyncFunctionWithPromiseComponent(name, arrayOf(toAnyType<P0>(), toAnyType<P1>())) { args, promise ->
        body(args[0] as P0, args[1] as P1, promise as P2)
      }
    } else {
      AsyncFunctionComponent(name, arrayOf(toAnyType<P0>(), toAnyType<P1>(), toAnyType<P2>())) {
        body(it[0] as P0, it[1] as P1, it[2] as P2)
      }
    }.also { asyncFunctions[name] = it }

  /** Four JS arguments and the Promise that the body settles. */
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3> ModuleDefinitionBuilder.AsyncFunction(
    name: String,
    crossinline body: (p0: P0, p1: P1, p2: P2, p3: P3, promise: Promise) -> R,
  ): AsyncFunction =
    AsyncFunctionWithPromiseComponent(name, arrayOf(toAnyType<P0>(), toAnyType<P1>(), toAnyType<P2>(), toAnyType<P3>())) { args, promise ->
      body(args[0] as P0, args[1] as P1, args[2] as P2, args[3] as P3, promise)
    }.also { asyncFunctions[name] = it }

  /** JS calls startObserving when it adds the first listener of this module's events. */
  fun OnStartObserving(body: () -> Unit) {
    AsyncFunction("startObserving") { body() }
  }

  fun OnStopObserving(body: () -> Unit) {
    AsyncFunction("stopObserving") { body() }
  }

  fun OnCreate(body: () -> Unit) = listen(BasicEventListener(EventName.MODULE_CREATE, body))

  fun OnDestroy(body: () -> Unit) = listen(BasicEventListener(EventName.MODULE_DESTROY, body))

  fun OnActivityEntersForeground(body: () -> Unit) =
    listen(BasicEventListener(EventName.ACTIVITY_ENTERS_FOREGROUND, body))

  fun OnActivityEntersBackground(body: () -> Unit) =
    listen(BasicEventListener(EventName.ACTIVITY_ENTERS_BACKGROUND, body))

  fun OnUserLeavesActivity(body: () -> Unit) = listen(BasicEventListener(EventName.ON_USER_LEAVES_ACTIVITY, body))

  fun OnActivityResult(body: (Activity, OnActivityResultPayload) -> Unit) =
    listen(EventListenerWithSenderAndPayload(EventName.ON_ACTIVITY_RESULT, body))

  private fun listen(listener: EventListener) {
    eventListeners[listener.eventName] = listener
  }
}
