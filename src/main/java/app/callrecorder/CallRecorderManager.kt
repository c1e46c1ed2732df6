package app.callrecorder

import android.content.Context
import android.content.Intent
import android.util.Log
import expo.modules.callrecorder.CallRecorderService
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/** Runs the phone call recorder and exposes its state to the rest of the app. */
object CallRecorderManager {

  /** State changes and messages sent to whoever listens to the recorder. */
  interface Listener {
    fun onStateChanged(state: String, reason: String?)
    fun onError(code: String, message: String)
  }

  private val lock = Any()

  /** One worker thread that looks at unfinished recordings. */
  private val executor = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "CallRecorder-recover")
  }

  @Volatile
  var listener: Listener? = null

  /** "idle", "starting", "recording", "paused", or "stopping". */
  var state: String = "idle"
    get() = synchronized(lock) { field }
    private set

  /** The recorder running for the current call, or null. */
  private var activeRecorder: CallRecorder? = null

  /** Set by setPendingSource until takePendingSource takes it. */
  private var pendingSource: RecordingRequest? = null

  /** The result of a stopped recording, until a stop call takes it. */
  private var lastResult: Map<String, Any?>? = null

  /** Callbacks waiting for the current recording to finish. */
  private val stopCallbacks = mutableListOf<(Result<Map<String, Any?>>) -> Unit>()

  /** True if a stop was asked for while the recording was starting. */
  private var startPending = false

  /**
   * When true, the recorder starts without asking the system for its audio permissions again; nothing
   * sets it yet, so the recorder asks.
   */
  @Volatile
  var suppressSystemAudioRequestPermissions: Boolean = false

  /** True if the microphone is muted. */
  @Volatile
  var micMuted: Boolean = false
    set(value) {
      field = value
      // The recorder is read under the lock but called outside it, so setMicMuted never runs while
      // the lock is held.
      synchronized(lock) { activeRecorder }?.setMicMuted(value)
    }

  /** The peer name of the current recording. */
  private var recordingName: String = ""

  /** Defaults to true; the active recorder gets the inverse. */
  @Volatile
  var enabled: Boolean = true
    set(value) {
      field = value
      // Disabling holds the active recorder and enabling releases it.
      synchronized(lock) { activeRecorder }?.setHeld(!value)
    }

  /** Looks at unfinished recordings on a background thread, then calls done. */
  fun recoverAsync(context: Context, done: () -> Unit = {}) {
    val appContext = context.applicationContext
    // The application context keeps the queued task from holding an Activity; recoveries run one
    // at a time.
    executor.execute { recoverUnfinished(appContext, done) }
  }

  /** Runs the cleanup and calls done even if it failed. */
  private fun recoverUnfinished(context: Context, done: () -> Unit) {
    try {
      cleanUpJournals(context)
    } catch (e: Throwable) {
      // A failed cleanup is only logged.
      Log.w("CallRecorder", "Unfinished recordings could not be looked at", e)
    }
    // Runs on the worker thread after both success and failure.
    done()
  }

  /** Stops the recorder, ends the service and reports the result. */
  private fun finishRecording(context: Context, reason: String?, recorder: CallRecorder) {
    /** The finished recording, or the failure that stopped it. */
    val result = runCatching { recorder.stop() }

    // The service is stopped whether or not recorder.stop failed.
    context.stopService(Intent(context, CallRecorderService::class.java))

    val callbacks: List<(Result<Map<String, Any?>>) -> Unit>
    // Callbacks are taken and state goes idle in one locked step, so a stop arriving after this
    // either finds the stored result or no recording.
    synchronized(lock) {
      callbacks = stopCallbacks.toList()
      stopCallbacks.clear()
      state = "idle"
      if (callbacks.isEmpty()) {
        // The result is kept for a later stop only when no callback received it; a failure is not
        // kept.
        lastResult = if (result.isFailure) null else result.getOrNull()
      }
    }

    // Callbacks run outside the lock so they can call back into the manager.
    for (callback in callbacks) {
      callback(result)
    }

    // The listener hears of a failure only when no callback was told of it.
    if (callbacks.isEmpty() && result.isFailure) {
      listener?.onError(
        "ERR_FINISH",
        "The recording could not be finished: ${result.exceptionOrNull()?.message}"
      )
    }

    // A null reason stays null; any other reason becomes "error" when stopping failed, e.g.
    // "hangup" turns into "error".
    listener?.onStateChanged("idle", if (reason != null) (if (result.isFailure) "error" else reason) else null)
  }

  /**
   * The active recorder is dropped without being stopped; waiting callbacks get ERR_NOT_RECORDING
   * after the listener hears "idle".
   */
  fun resetToIdle() {
    val callbacks: List<(Result<Map<String, Any?>>) -> Unit>
    synchronized(lock) {
      state = "idle"
      activeRecorder = null
      pendingSource = null
      startPending = false
      callbacks = stopCallbacks.toList()
      stopCallbacks.clear()
    }
    listener?.onStateChanged("idle", null)
    for (callback in callbacks) {
      callback(Result.failure(RecorderException("ERR_NOT_RECORDING", "The recording did not start")))
    }
  }

  /** Moves from idle to starting; returns false if the recorder is not idle. */
  fun beginStart(): Boolean {
    synchronized(lock) {
      if (state != "idle") return false
      state = "starting"
      // A result no stop call collected is thrown away when a new recording begins.
      lastResult = null
      startPending = false
    }
    listener?.onStateChanged("starting", null)
    return true
  }

  /**
   * Makes the recordings folder and returns a new part file in it.
   */
  fun createOutputFile(context: Context, hasCamera: Boolean): File {
    val dir = File(context.filesDir, "call-recordings")
    dir.mkdirs()
    val ext = if (hasCamera) "mp4" else "m4a"
    // Two calls in the same millisecond give the same name; the ".part." marker lets
    // cleanUpJournals delete the file if it is left behind.
    return File(dir, "call-${System.currentTimeMillis()}.part.$ext")
  }

  internal fun setPendingSource(source: RecordingRequest) {
    synchronized(lock) { pendingSource = source }
  }

  /** Returns and clears the pending source. */
  internal fun takePendingSource(): RecordingRequest? {
    synchronized(lock) {
      val source = pendingSource
      pendingSource = null
      return source
    }
  }

  /** Builds a new spec from the recording name and hands it to the active recorder. */
  fun configureRecorder(build: (String?) -> PictureSpec?) {
    /** The recorder and its name, read together so they match. */
    val snapshot = synchronized(lock) { activeRecorder to recordingName }
    val recorder = snapshot.first ?: return
    // build runs outside the lock, and is not called at all when no recorder is active.
    recorder.switchSource(build(snapshot.second))
  }

  fun startRecording(recorder: CallRecorder, context: Context, source: PictureSpec?) {
    val shouldStop: Boolean
    synchronized(lock) {
      activeRecorder = recorder
      recordingName = source?.peerName ?: ""
      state = "recording"
      // The flag is read and cleared under the lock; stop is called after the lock is released.
      shouldStop = startPending
      startPending = false
    }
    listener?.onStateChanged("recording", null)

    // A stop was asked for while the recording was starting.
    if (shouldStop) {
      stop(context, null, null)
    }
  }

  fun pause() {
    /** The recorder to pause, or null. */
    val recorder: CallRecorder?
    synchronized(lock) {
      // Any state other than "recording" is ignored without notifying the listener.
      if (state != "recording") return
      state = "paused"
      recorder = activeRecorder
    }
    recorder?.pause()
    listener?.onStateChanged("paused", null)
  }

  fun resume() {
    /** The recorder to resume, or null. */
    val recorder: CallRecorder?
    synchronized(lock) {
      if (state != "paused") return
      state = "recording"
      recorder = activeRecorder
    }
    recorder?.resume()
    listener?.onStateChanged("recording", null)
  }

  fun stop(context: Context, reason: String?, onStopped: ((Result<Map<String, Any?>>) -> Unit)?) {
    /** The recorder to finish, or null if nothing is running. */
    val recorder: CallRecorder?
    /** The result to report right away, or null if the recording is still finishing. */
    val immediate: Result<Map<String, Any?>>?
    synchronized(lock) {
      recorder = activeRecorder
      if (recorder == null) {
        // Hands out a stored result, or queues the callback until the recording ends.
        immediate = when {
          // Without a callback nothing is reported and a stored result stays in place; a recording
          // still starting is stopped as soon as it begins.
          onStopped == null -> {
            if (state == "starting") startPending = true
            null
          }
          // A stored result is handed out once, then cleared.
          lastResult != null -> {
            val last = lastResult!!
            lastResult = null
            Result.success(last)
          }
          state == "stopping" -> {
            stopCallbacks.add(onStopped)
            null
          }
          // startRecording sees this flag and stops the recording as soon as it begins; the
          // callback then gets the result from finishRecording.
          state == "starting" -> {
            startPending = true
            stopCallbacks.add(onStopped)
            null
          }
          else -> Result.failure(
            RecorderException("ERR_NOT_RECORDING", "Nothing is being recorded")
          )
        }
      } else {
        // Clearing activeRecorder here makes any later stop land in the "stopping" branch and only
        // queue its callback, so one finish thread runs per recording.
        activeRecorder = null
        state = "stopping"
        if (onStopped != null) stopCallbacks.add(onStopped)
        immediate = null
      }
    }

    // Nothing to finish here; reports a result that is already known.
    if (recorder == null) {
      if (immediate != null && onStopped != null) onStopped(immediate)
      return
    }

    listener?.onStateChanged("stopping", null)
    val appContext = context.applicationContext
    // Stopping the recorder happens on a new thread, so stop returns without waiting for it.
    thread(name = "CallRecorder-finish") {
      finishRecording(appContext, reason, recorder)
    }
  }

  /** Turns leftover journals into unfinished recordings and deletes leftover part files. */
  @Throws(IOException::class)
  fun cleanUpJournals(context: Context) {
    // Runs under the lock, so no recording can begin, and make its part file, while the old files
    // are looked at.
    synchronized(lock) {
      // Only runs while nothing is recording.
      if (state != "idle") return

      val dir = File(context.filesDir, "call-recordings")
      // A missing folder gives null, so there is nothing to clean.
      val files = dir.listFiles() ?: return
      val journals = files.filter {
        it.name.endsWith(".part.journal")
      }

      for (journal in journals) {
        val stem = journal.name.removeSuffix(".part.journal")
        val hasCamera = CallJournal.readRecordingFlag(journal)
        if (hasCamera != null) {
          val ext = if (hasCamera) "mp4" else "m4a"
          // For "call-123.part.journal" the journal is converted into "mixing-call-123.m4a", then
          // renamed to "call-123-unfinished.m4a".
          val unfinished = File(dir, "mixing-$stem.$ext")
          // Writes the finished file only after the new file is complete.
          val remuxed = File(dir, "$stem-unfinished.$ext")
          val muxed = CallJournal.convertToFile(journal, unfinished)
          // If the old finished file cannot be deleted, the rename is skipped and the old file is
          // kept.
          if (muxed && (!remuxed.exists() || remuxed.delete()) && unfinished.renameTo(remuxed)) {
            Log.i("CallRecorder", "Kept an unfinished recording: ${remuxed.name}")
          }
          unfinished.delete()
        }
        // The journal is deleted even when its flag could not be read or conversion failed.
        journal.delete()
      }

      // Deletes leftover part and mixing files.
      for (file in dir.listFiles().orEmpty()) {
        val isPart = file.name.contains(".part.")
        val isIntermediate = file.name.startsWith("mixing-")
        if (isPart || isIntermediate) {
          if (file.delete()) {
            Log.i("CallRecorder", "Deleted an unplayable unfinished file: ${file.name}")
          }
        }
      }
    }
  }
}
