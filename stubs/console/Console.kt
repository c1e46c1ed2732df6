// The JS side, played on a console: a stand-in for the React Native (Expo) JavaScript that calls
// the app's modules. It boots the app under Robolectric (the Application of the manifest, its
// launcher activity created and resumed), reads lines `Module.function [json args]`, calls them
// through the Expo host as JS would, and prints each result or rejection and every event a module
// sends as one JSON line. Lines that start with ':' act as the device (see Session.device).
package console

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PictureInPictureParams
import android.app.Service
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaFormat
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.view.KeyEvent
import com.facebook.react.bridge.ReactContext
import com.livekit.reactnative.LiveKitReactNative
import com.oney.WebRTCModule.WebRTCModule
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.PromiseImpl
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.io.PrintStream
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowSensor
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class Console {
  @Test
  fun run() {
    val session = Session(System.out)
    System.`in`.bufferedReader().useLines { lines ->
      for (line in lines) if (!session.handle(line)) break
    }
    session.quit()
  }

  companion object {
    @JvmStatic
    fun main(args: Array<String>) {
      val result = JUnitCore.runClasses(Console::class.java)
      result.failures.forEach { System.err.println(it.trace) }
      exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
  }
}

/** The booted app, the JS that calls it, and the device under it. */
class Session(private val out: PrintStream) {
  private var launcher: ActivityController<out Activity>
  val activity: Activity get() = launcher.get()
  var appContext: AppContext
    private set
  private val pending = mutableListOf<Pair<String, PromiseImpl>>()
  private val services = LinkedHashMap<String, ServiceController<out Service>>()
  private var startId = 0
  private var webRtcCall: WebRtcCall? = null
  /** The microphones' sources, each by its record; :wait lets their readers catch up. */
  private val sources = java.util.WeakHashMap<android.media.AudioRecord, Tone>()

  init {
    val application = org.robolectric.RuntimeEnvironment.getApplication()
    // A new start has no call running in the WebRTC runtime.
    LiveKitReactNative.audioProcessingController = null
    LiveKitReactNative.audioRecordSamplesDispatcher = null
    prepareDevice(application)
    // The system makes the app's content providers when the app starts, highest initOrder first. A
    // library's process-wide state lives on in this JVM after an earlier session (ML Kit's context
    // then refuses a second start), so a provider that fails to start again is left as it was.
    application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
      .sortedByDescending { it.initOrder }
      .forEach {
        @Suppress("UNCHECKED_CAST")
        runCatching { Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it) }
      }
    // The launcher activity, or else the first one the manifest declares.
    val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)
    val activityName = launch?.component?.className ?: application.packageManager
      .getPackageInfo(application.packageName, PackageManager.GET_ACTIVITIES).activities!!.first().name
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(activityName) as Class<Activity>
    val intent = launch ?: Intent(Intent.ACTION_MAIN).setClassName(application, activityName)
    launcher = Robolectric.buildActivity(activityClass, intent).setup()
    appContext = AppContext.of(application)
    listen()
  }

  private fun listen() {
    appContext.eventListeners += { module, event, body ->
      print(JSONObject().put("event", event).put("module", module).put("body", toJson(body)))
    }
  }

  /**
   * A phone with a proximity sensor (range 5 cm), a screen-off wake lock, picture-in-picture, a back
   * and a front camera, Play services, media codecs and a microphone.
   */
  private fun prepareDevice(context: Context) {
    val proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)
    shadowOf(proximity).setMaximumRange(5f)
    shadowOf(context.getSystemService(SensorManager::class.java)).addSensor(proximity)
    shadowOf(context.getSystemService(PowerManager::class.java))
      .setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true)
    shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
    PlayServices.status = 0
    // A back and a front camera that can run together.
    shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_CONCURRENT, true)
    for ((id, facing) in listOf("0" to CameraMetadata.LENS_FACING_BACK, "1" to CameraMetadata.LENS_FACING_FRONT)) {
      val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
      shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
      shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, if (facing == CameraMetadata.LENS_FACING_BACK) 90 else 270)
      shadowOf(context.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
    }
    // The media framework's codecs (they pass the samples through: packets are the samples, see
    // MediaFiles; a video buffer holds a 1080x1920 frame), a microphone that hears a 440 Hz tone and
    // the app's own audio, heard by a playback capture, a 660 Hz one.
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) })
    for (add in listOf(ShadowMediaCodec::addEncoder, ShadowMediaCodec::addDecoder)) {
      add(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(1080 * 1920 * 4, 1080 * 1920 * 4) { input, output -> output.put(input) })
    }
    ShadowAudioRecord.setSourceProvider { record ->
      synchronized(sources) { sources.getOrPut(record) { Tone(record, if (record in ShadowPlaybackCaptureBuilder.appAudio) 660 else 440) } }
    }
  }

  /**
   * A 16-bit tone of [frequency] Hz at the record's own rate, which hands out only the samples due by
   * the device clock since its first read; a blocking read waits for them (up to 100 ms of real time,
   * as the device's time stands still between commands).
   */
  private class Tone(val record: android.media.AudioRecord, val frequency: Int) : ShadowAudioRecord.AudioRecordSource {
    val startNs = SystemClock.elapsedRealtimeNanos()
    @Volatile var handedOut = 0L
    /** Samples the reader asks for at a time. */
    @Volatile var wanted = 0
    fun due() = (SystemClock.elapsedRealtimeNanos() - startNs) * record.sampleRate / 1_000_000_000L - handedOut
    /** Whether a recording reader has a whole read of sound due that it has not taken yet. */
    fun behind() = record.recordingState == android.media.AudioRecord.RECORDSTATE_RECORDING && wanted > 0 && due() >= wanted

    override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
      wanted = sizeInBytes / 2
      val deadline = System.nanoTime() + 100_000_000L
      while (isBlocking && due() < sizeInBytes / 2 && System.nanoTime() < deadline) Thread.sleep(1)
      val count = minOf(sizeInBytes / 2L, due()).toInt()
      for (i in 0 until count) {
        val sample = (Math.sin(2 * Math.PI * frequency * (handedOut + i) / record.sampleRate) * 8000).toInt()
        audioData[offsetInBytes + 2 * i] = sample.toByte()
        audioData[offsetInBytes + 2 * i + 1] = (sample shr 8).toByte()
      }
      handedOut += count
      return count * 2
    }
  }

  /** Handles one line; false once the console should stop. */
  fun handle(line: String): Boolean {
    val text = line.trim()
    if (text.isEmpty() || text.startsWith("#")) return true
    try {
      if (text.startsWith(":")) {
        if (!device(text.substring(1).trim())) return false
      } else {
        val match = CALL.matchEntire(text) ?: throw IllegalArgumentException("Expected Module.function [json args]")
        val (module, function, json) = match.destructured
        val label = "$module.$function"
        pending += label to call(module, function, parseArgs(json), 2_000)
      }
    } catch (e: Exception) {
      print(JSONObject().put("console", e.message ?: e.toString()))
    }
    settle(0)
    return true
  }

  /** Calls a function as JS does and waits up to [waitMs] for its promise, running the main looper. */
  fun call(module: String, function: String, args: List<Any?>, waitMs: Long = 10_000): PromiseImpl {
    val promise = PromiseImpl()
    appContext.call(module, function, args, promise)
    val deadline = System.currentTimeMillis() + waitMs
    do {
      runServices()
      if (promise.isSettled) break
      Thread.sleep(2)
    } while (System.currentTimeMillis() < deadline)
    runServices()
    return promise
  }

  /**
   * The system's part for services: each service the app started is created (once) and given the
   * start command; each one stopped, or that stopped itself, is destroyed.
   */
  fun runServices() {
    val application = activity.application
    val shadowApplication = shadowOf(application)
    while (true) {
      shadowOf(Looper.getMainLooper()).idle()
      val started = shadowApplication.nextStartedService
      if (started != null) {
        val name = started.component?.className ?: continue
        @Suppress("UNCHECKED_CAST")
        val controller = services.getOrPut(name) {
          Robolectric.buildService(Class.forName(name) as Class<Service>, started).create()
        }
        controller.withIntent(started).startCommand(0, ++startId)
        continue
      }
      val stopped = shadowApplication.nextStoppedService
      val name = stopped?.component?.className
        ?: services.entries.firstOrNull { shadowOf(it.value.get()).isStoppedBySelf }?.key
        ?: break
      services.remove(name)?.destroy()
    }
  }

  /** The callback of the media session that a running service holds and has made active. */
  private fun activeMediaSessionCallback(): MediaSession.Callback? {
    for (controller in services.values) {
      val service = controller.get()
      for (field in service.javaClass.declaredFields.filter { it.type == MediaSession::class.java }) {
        field.isAccessible = true
        val session = field.get(service) as? MediaSession ?: continue
        if (!session.isActive) continue
        val handler = MediaSession::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(session)
          ?: continue
        return handler.javaClass.getDeclaredField("mCallback").apply { isAccessible = true }.get(handler) as? MediaSession.Callback
      }
    }
    return null
  }

  /** Prints the calls whose promises have settled, in the order they were made. */
  private fun settle(waitMs: Long) {
    runServices()
    val deadline = System.currentTimeMillis() + waitMs
    while (pending.any { !it.second.isSettled } && System.currentTimeMillis() < deadline) {
      Thread.sleep(2)
      runServices()
    }
    val done = pending.filter { it.second.isSettled }
    pending.removeAll(done)
    for ((label, promise) in done) {
      val answer = JSONObject().put("call", label)
      if (promise.errorCode == null) answer.put("result", toJson(promise.value))
      else answer.put("error", JSONObject().put("code", promise.errorCode).put("message", promise.errorMessage))
      print(answer)
    }
  }

  /**
   * The device: `grant PERMISSION…`, `revoke PERMISSION…`, `sensor TYPE VALUE…` (proximity, light,
   * …), `key CODE [down|up]`, `broadcast ACTION [json extras]`, `result ok|canceled [json extras]`
   * (answers the activity last started for a result), `background`, `foreground`, `pip` (the system
   * puts the activity in picture-in-picture), `wait MS`, `video PATH WIDTH HEIGHT MS [FPS] [audio|-]
   * [ROTATION]` (a made clip on the device's storage), `thermal STATUS` (PowerManager.THERMAL_STATUS_*),
   * `photo PATH WIDTH HEIGHT [X,Y,W,H]…`, `barcode PATH TEXT`, `playservices on|off`,
   * `call N answer|disconnect|hold|unhold|mute on|off` (the system asks a running call), `webrtc on
   * [nocontroller]|off|track PCID ID audio|video [WxH]` (a call in the WebRTC runtime), `audio` (prints the
   * audio route, the microphone mute and the tones played), `restart` (the app closes and starts again), `quit`.
   */
  private fun device(command: String): Boolean {
    val words = command.split(Regex("\\s+"), limit = 3)
    val rest = command.substringAfter(' ', "").trim()
    val application = activity.application
    when (words[0]) {
      "grant" -> shadowOf(application).grantPermissions(*rest.split(Regex("\\s+")).toTypedArray())
      "revoke" -> shadowOf(application).denyPermissions(*rest.split(Regex("\\s+")).toTypedArray())
      "sensor" -> {
        val type = Sensor::class.java.getField("TYPE_" + words[1].uppercase()).getInt(null)
        val sensorManager = application.getSystemService(SensorManager::class.java)!!
        val sensor = sensorManager.getDefaultSensor(type) ?: throw IllegalArgumentException("No ${words[1]} sensor")
        val values = command.split(Regex("\\s+")).drop(2).map { it.toFloat() }.toFloatArray()
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())
      }
      "key" -> {
        val code = words[1].toIntOrNull() ?: KeyEvent.keyCodeFromString(words[1])
        val actions = when (words.getOrNull(2)) {
          "down" -> listOf(KeyEvent.ACTION_DOWN)
          "up" -> listOf(KeyEvent.ACTION_UP)
          else -> listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
        }
        // As the system does: the key goes to the window's callback (the activity, or what wraps it).
        actions.forEach { print(JSONObject().put("key", code).put("handled", activity.window.callback.dispatchKeyEvent(KeyEvent(it, code)))) }
      }
      "media" -> {
        val code = words[1].toIntOrNull() ?: KeyEvent.keyCodeFromString(words[1])
        val callback = activeMediaSessionCallback() ?: throw IllegalStateException("No active media session")
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
          val intent = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, code))
          print(JSONObject().put("media", code).put("handled", callback.onMediaButtonEvent(intent)))
          if (action == KeyEvent.ACTION_DOWN && words.getOrNull(2) != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(words[2].toLong()))
          }
        }
      }
      "notifications" -> {
        val manager = application.getSystemService(NotificationManager::class.java)!!
        for (posted in manager.activeNotifications) {
          val extras = posted.notification.extras
          print(JSONObject().put("notification", posted.id)
            .put("title", extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())
            .put("text", extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
            .put("actions", JSONArray((posted.notification.actions ?: emptyArray()).map { it.title.toString() })))
        }
      }
      "broadcast" -> application.sendBroadcast(Intent(words[1]).putExtras(extras(words.getOrNull(2))))
      "result" -> {
        val started = shadowOf(activity).nextStartedActivityForResult
          ?: throw IllegalStateException("No activity was started for a result")
        val code = if (words[1] == "ok") Activity.RESULT_OK else Activity.RESULT_CANCELED
        shadowOf(activity).receiveResult(started.intent, code, Intent().putExtras(extras(words.getOrNull(2))))
      }
      "background" -> launcher.userLeaving().pause().stop()
      "pip" -> print(JSONObject().put("pictureInPicture", activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())))
      "foreground" -> launcher.restart().resume()
      "wait" -> {
        // Time passes in steps of 10 ms, and after each one the app's other threads catch up.
        var left = words[1].toLong()
        while (left > 0) {
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(left, 10)))
          ShadowLooper.getAllLoopers().filter { it !== Looper.getMainLooper() }.forEach { runCatching { shadowOf(it).idle() } }
          val deadline = System.nanoTime() + 50_000_000L
          while (synchronized(sources) { sources.values.any { it.behind() } } && System.nanoTime() < deadline) Thread.sleep(1)
          left -= 10
        }
      }
      "audio" -> {
        val audio = application.getSystemService(AudioManager::class.java)!!
        @Suppress("DEPRECATION")
        print(JSONObject().put("audioMode", audio.mode).put("speakerphoneOn", audio.isSpeakerphoneOn).put("microphoneMuted", audio.isMicrophoneMute)
          .put("tones", JSONArray(org.robolectric.shadows.ShadowToneGenerator.getPlayedTones().map { it.type() })))
      }
      "video" -> {
        val args = command.split(Regex("\\s+")).drop(1)
        MediaFiles.make(args[0], args[1].toInt(), args[2].toInt(), args[3].toLong(), args.getOrNull(4)?.toInt() ?: 30,
          args.getOrNull(5) == "audio", args.getOrNull(6)?.toInt() ?: 0)
      }
      "photo" -> {
        // photo PATH WIDTH HEIGHT [X,Y,W,H]…: a grey PNG with a coloured block for each box
        val args = command.split(Regex("\\s+")).drop(1)
        val width = args[1].toInt()
        val pixels = IntArray(width * args[2].toInt()) { 0xff808080.toInt() }
        args.drop(3).forEachIndexed { i, box ->
          val (x, y, w, h) = box.split(",").map { it.toInt() }
          for (row in y until y + h) for (column in x until x + w) pixels[row * width + column] = listOf(0xffe02020, 0xff2040e0, 0xff20c040)[i % 3].toInt()
        }
        writePng(args[0], pixels, width, args[2].toInt())
      }
      "barcode" -> {
        // barcode PATH TEXT: a PNG photo of a QR code that holds TEXT, on a white margin
        val matrix = com.google.zxing.qrcode.QRCodeWriter().encode(rest.substringAfter(' '), com.google.zxing.BarcodeFormat.QR_CODE, 200, 200)
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) 0xff000000.toInt() else 0xffffffff.toInt() }
        writePng(words[1], pixels, matrix.width, matrix.height)
      }
      "call" -> {
        // call N answer|disconnect|hold|unhold|mute on|off: the system asks the app's N-th running call (from 1)
        val args = command.split(Regex("\\s+")).drop(1)
        val call = androidx.core.telecom.CallsManager.calls.getOrNull(args[0].toInt() - 1) ?: throw IllegalArgumentException("No call ${args[0]}")
        call.systemRequest(args[1], args.getOrNull(2) == "on")
      }
      "webrtc" -> {
        // webrtc on [nocontroller] | off | track PCID ID audio|video [WIDTHxHEIGHT]: the call runtime's stand-in call
        val args = command.split(Regex("\\s+")).drop(1)
        val module = (appContext.reactContext as ReactContext).getNativeModule(WebRTCModule::class.java)!!
        when (args[0]) {
          "on" -> {
            webRtcCall?.end()
            webRtcCall = WebRtcCall(module, args.getOrNull(1) != "nocontroller")
          }
          "off" -> webRtcCall = webRtcCall?.end().let { null }
          "track" -> {
            val (width, height) = (args.getOrNull(4) ?: "64x48").split("x").map { it.toInt() }
            (webRtcCall ?: throw IllegalStateException("No call is on")).addTrack(args[1].toInt(), args[2], args[3], width, height)
          }
        }
      }
      "playservices" -> PlayServices.status = if (words[1] == "on") 0 else 1
      "thermal" -> shadowOf(application.getSystemService(PowerManager::class.java)).setCurrentThermalStatus(words[1].toInt())
      "restart" -> restart()
      "quit" -> return false
      else -> throw IllegalArgumentException("Unknown device command '${words[0]}'")
    }
    return true
  }

  /** A photo on the device's storage: ARGB [pixels], [width] × [height], as a PNG at [path]. */
  private fun writePng(path: String, pixels: IntArray, width: Int, height: Int) = java.io.File(path).outputStream().use {
    android.graphics.Bitmap.createBitmap(pixels, width, height, android.graphics.Bitmap.Config.ARGB_8888)
      .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
  }

  /**
   * The app closes and starts again on the same device and storage: the Application's onCreate runs
   * again and a new launcher activity (with new modules) comes up. Objects kept in memory stay.
   */
  private fun restart() {
    quit()
    activity.application.onCreate()
    launcher = Robolectric.buildActivity(activity.javaClass, activity.intent).setup()
    appContext = AppContext.of(activity)
    listen()
  }

  /** The app closes: its activity finishes and is destroyed, and with it the modules. */
  fun quit() {
    settle(2_000)
    activity.finish()
    launcher.pause().stop().destroy()
    runServices()
  }

  private fun print(json: JSONObject) = synchronized(out) { out.println(json.toString()) }

  companion object {
    private val CALL = Regex("""([A-Za-z0-9_]+)\.([A-Za-z0-9_]+)\s*(.*)""")

    fun parseArgs(json: String): List<Any?> {
      if (json.isBlank()) return emptyList()
      return when (val value = fromJson(JSONTokener(json).nextValue())) {
        is List<*> -> value
        else -> listOf(value)
      }
    }

    private fun fromJson(value: Any?): Any? = when (value) {
      JSONObject.NULL, null -> null
      is JSONArray -> List(value.length()) { fromJson(value.get(it)) }
      is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
      else -> value
    }

    private fun extras(json: String?): Bundle = Bundle().apply {
      if (json.isNullOrBlank()) return@apply
      val map = JSONObject(json)
      for (key in map.keys()) {
        when (val v = map.get(key)) {
          is Boolean -> putBoolean(key, v)
          is Int -> putInt(key, v)
          is Long -> putLong(key, v)
          is Number -> putDouble(key, v.toDouble())
          else -> putString(key, v.toString())
        }
      }
    }

    fun toJson(value: Any?): Any = when (value) {
      null, Unit -> JSONObject.NULL
      is Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> put(k.toString(), toJson(v)) } }
      is Iterable<*> -> JSONArray().apply { value.forEach { put(toJson(it)) } }
      is Array<*> -> toJson(value.toList())
      is Double -> if (value.isNaN() || value.isInfinite()) value.toString() else value
      is Float -> toJson(value.toDouble())
      is Boolean, is Number, is String -> value
      is Enum<*> -> value.name
      is Bundle -> toJson(value.keySet().associateWith { @Suppress("DEPRECATION") value.get(it) })
      is Record -> toJson(value.javaClass.declaredFields.filter { it.isAnnotationPresent(Field::class.java) }
        .associate { f -> f.isAccessible = true; f.getAnnotation(Field::class.java)!!.key.ifEmpty { f.name } to f.get(value) })
      else -> value.toString()
    }
  }
}
