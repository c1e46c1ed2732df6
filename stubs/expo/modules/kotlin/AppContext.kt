// Stand-in for expo-modules-core's AppContext and module registry (expo.modules.kotlin), which
// need the React Native runtime. One AppContext per Application: it creates every module that
// the package list (expo.modules.ExpoModulesPackageList) names, calls their functions by JS name
// with JS-like arguments, delivers their events to the listeners (the console plays JS), and
// forwards the activity's lifecycle to them.
package expo.modules.kotlin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.ReactContext
import expo.modules.kotlin.events.BasicEventListener
import expo.modules.kotlin.events.EventListenerWithSenderAndPayload
import expo.modules.kotlin.events.EventName
import expo.modules.kotlin.events.OnActivityResultPayload
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** What the autolinked package list provides: every Expo module class of the app. */
interface ModulesProvider {
  fun getModulesList(): List<Class<out Module>>
}

class AppContext private constructor(private val application: Application) {
  @Volatile private var destroyed = false

  private val react = ReactContext(application)

  val reactContext: Context?
    get() = if (destroyed) null else react

  @Volatile var currentActivity: Activity? = null
    private set

  /** JS's side of the events: (module name, event name, body). */
  val eventListeners = CopyOnWriteArrayList<(String, String, Map<String, Any?>?) -> Unit>()

  private val modulesQueue = Executors.newSingleThreadExecutor { Thread(it, "expo.modules.AsyncFunctionQueue") }
  private val mainHandler = Handler(Looper.getMainLooper())
  private val modules = LinkedHashMap<String, Pair<Module, ModuleDefinitionData>>()

  init {
    val provider = Class.forName(PACKAGE_LIST).getDeclaredConstructor().newInstance() as ModulesProvider
    for (moduleClass in provider.getModulesList()) {
      val module = moduleClass.getDeclaredConstructor().newInstance()
      module.appContext = this
      val definition = module.definition()
      modules[definition.name] = module to definition
    }
  }

  fun emit(module: Module, event: String, body: Map<String, Any?>?) {
    val name = modules.values.firstOrNull { it.first === module }?.second?.name ?: return
    eventListeners.forEach { it(name, event, body) }
  }

  /**
   * Calls [function] of [moduleName] as JS does. A sync function answers at once; an async one
   * runs on the module queue or the main looper and settles [promise] later.
   */
  fun call(moduleName: String, function: String, args: List<Any?>, promise: PromiseImpl) {
    try {
      val definition = modules[moduleName]?.second
        ?: throw CodedException("ERR_MODULE_NOT_FOUND", "Cannot find native module '$moduleName'", null)
      definition.syncFunctions[function]?.let {
        promise.resolve(it.call(args))
        return
      }
      val async = definition.asyncFunctions[function]
        ?: throw CodedException("ERR_FUNCTION_NOT_FOUND", "'$moduleName.$function' is not a function", null)
      val converted = async.convertArgs(args)
      val task = Runnable {
        try {
          async.call(converted, promise)
        } catch (t: Throwable) {
          promise.reject(t)
        }
      }
      if (async.queue == Queues.MAIN) mainHandler.post(task) else modulesQueue.execute(task)
    } catch (t: Throwable) {
      promise.reject(t)
    }
  }

  private fun post(event: EventName, sender: Activity? = null, payload: Any? = null) {
    for ((_, definition) in modules.values) {
      when (val listener = definition.eventListeners[event]) {
        is BasicEventListener -> listener.body()
        is EventListenerWithSenderAndPayload<*, *> ->
          @Suppress("UNCHECKED_CAST")
          (listener as EventListenerWithSenderAndPayload<Activity, Any?>).body(sender!!, payload)
        null -> {}
      }
    }
  }

  fun onActivityCreated(activity: Activity) {
    currentActivity = activity
  }

  fun onHostResume(activity: Activity) {
    currentActivity = activity
    post(EventName.ACTIVITY_ENTERS_FOREGROUND)
  }

  fun onHostPause() = post(EventName.ACTIVITY_ENTERS_BACKGROUND)

  fun onUserLeaveHint() = post(EventName.ON_USER_LEAVES_ACTIVITY)

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
    post(EventName.ON_ACTIVITY_RESULT, activity, OnActivityResultPayload(requestCode, resultCode, data))

  /** The app's activity is gone for good: the modules are destroyed, as when React goes down. */
  fun onHostDestroy(activity: Activity) {
    if (currentActivity === activity) currentActivity = null
    if (!activity.isFinishing) return
    post(EventName.MODULE_DESTROY)
    destroyed = true
    modulesQueue.shutdown()
    synchronized(AppContext) { if (instance === this) instance = null }
  }

  companion object {
    private const val PACKAGE_LIST = "expo.modules.ExpoModulesPackageList"
    private var instance: AppContext? = null

    /** The AppContext of [context]'s application; its modules are created (OnCreate) on first use. */
    @Synchronized
    fun of(context: Context): AppContext {
      val application = context.applicationContext as Application
      instance?.let { if (it.application === application) return it }
      return AppContext(application).also {
        instance = it
        it.post(EventName.MODULE_CREATE)
      }
    }
  }
}
