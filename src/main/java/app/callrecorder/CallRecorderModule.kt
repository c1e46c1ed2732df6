/*
 * Connects JS calls to a call recorder that runs in a foreground service, with CallRecorderManager
 * holding the recorder state. A start goes through beginRecording, which claims the recorder with
 * beginStart, picks sources from the options, the permissions and the WebRTC module, and builds a
 * RecordingRequest. Track video and microphone-only starts go straight to startRecordingService.
 * Screen video and app audio first park the request in pendingRequest while the screen capture
 * consent dialog runs, and OnActivityResult then resumes it. Each failure after the recorder is
 * claimed calls resetToIdle before it rejects, and state changes and errors reach JS through the
 * listener set in OnCreate.
 */
package app.callrecorder

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import expo.modules.callrecorder.CallRecorderService
import expo.modules.callrecorder.RecorderStartOptions
import expo.modules.callrecorder.VideoUpdate
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Expo module that records a call through a foreground service, from the
 * call's own tracks, the screen, the app's audio and the microphone.
 */
class CallRecorderModule : Module() {
  /**
   * The start that is waiting for screen capture consent. It is set only just before the consent
   * dialog opens, and cleared by OnActivityResult, by stop, or when the dialog cannot be launched.
   */
  private var pendingRequest: PendingRequest? = null

  /**
   * Keeps the JS promise with its request, so the activity result settles the same call that asked
   * for consent.
   */
  private class PendingRequest(val request: RecordingRequest, val promise: Promise)

  // Forwards the recorder's state changes and errors to JS.
  private val eventListener = object : CallRecorderManager.Listener {
    /**
     * The reason key is left out when there is none, so JS sees it missing rather than null.
     */
    override fun onStateChanged(state: String, reason: String?) {
      val payload = mutableMapOf<String, Any?>("state" to state)
      if (reason != null) payload["reason"] = reason
      sendEvent("stateChange", payload)
    }

    override fun onError(code: String, message: String) {
      sendEvent("error", mapOf("code" to code, "message" to message))
    }
  }

  /**
   * Codes the manager already chose are kept. Any other throwable is wrapped under fallbackCode,
   * and its class name is used when it has no message: an IllegalStateException without a message
   * becomes ERR_START with the message "IllegalStateException".
   */
  private fun Throwable.toCodedException(fallbackCode: String): CodedException {
    return this as? CodedException ?: RecorderException(
      fallbackCode,
      message ?: javaClass.simpleName,
      this
    )
  }

  /**
   * The request is stored with the manager before the service starts. The promise is then settled
   * by the done callback, not here, unless starting the service throws.
   */
  private fun startRecordingService(context: Context, request: RecordingRequest, promise: Promise) {
    // The promise is settled by the request's completion callback.
    CallRecorderManager.setPendingSource(
      request.copy(
        done = { err ->
          if (err == null) promise.resolve(null)
          else promise.reject(err.toCodedException("ERR_START"))
        }
      )
    )
    try {
      context.startForegroundService(Intent(context, CallRecorderService::class.java))
    } catch (err: Throwable) {
      // Takes the stored request back after a failed start, so no stale request with this promise
      // stays behind.
      CallRecorderManager.takePendingSource()
      CallRecorderManager.resetToIdle()
      promise.reject(RecorderException("ERR_START", "The recording service could not start: ${err.message}", err))
    }
  }

  /**
   * Example: video off, microphone wanted and granted, no audio tap, no remote tracks. Then
   * remoteReady is false, withMicrophone is true and useAppAudio is false, so the check passes and
   * the service starts with no consent dialog.
   */
  private fun beginRecording(options: RecorderStartOptions, promise: Promise) {
    val context = appContext.reactContext
    if (context == null) {
      promise.reject(RecorderException("ERR_UNAVAILABLE", "No React context"))
      return
    }
    // Nothing is reset here, because this call never claimed the recorder.
    if (!CallRecorderManager.beginStart()) {
      promise.reject(RecorderException("ERR_BUSY", "A recording is already on"))
      return
    }

    val micPermission =
      context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    val webrtcModule = SinkFactory.getWebRtcModule(context)

    // Peer audio comes from the audio tap, or from the remote tracks when the
    // WebRTC module is present.
    val remoteReady =
      AudioTapRecorder.available() || (options.remoteTracks.isNotEmpty() && webrtcModule != null)

    // Recording the call's own video tracks needs the WebRTC module, renderer
    // support and the microphone permission.
    val pictureReady =
      options.video && options.videoFromTracks && webrtcModule != null &&
        PreviewRenderer.isSupported() && micPermission
    // If video from the call's tracks is asked for but cannot be done, the start is rejected. It
    // does not fall back to screen capture.
    if (options.video && options.videoFromTracks && !pictureReady) {
      CallRecorderManager.resetToIdle()
      promise.reject(RecorderException("ERR_UNAVAILABLE", "The call's own picture cannot be recorded in this build"))
      return
    }

    // When the microphone permission is missing, the microphone is kept only if remoteReady is
    // true.
    val withMicrophone = options.withMicrophone && (remoteReady || micPermission)
    // App audio is only a fallback, used when there is neither track video nor a peer audio path.
    // It also needs the microphone permission and Android 10 or later.
    val useAppAudio = !pictureReady &&
      !remoteReady && options.appAudio && micPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    // Without video, the start is refused whenever the microphone permission is missing, even if
    // peer audio is ready. With video, this check never refuses. Example: mic granted, no tap, no
    // remote tracks, microphone not wanted, app audio off leads to ERR_NO_SOURCE.
    if (!options.video && (!micPermission || (!remoteReady && !withMicrophone && !useAppAudio))) {
      CallRecorderManager.resetToIdle()
      promise.reject(RecorderException("ERR_NO_SOURCE", "Nothing to record: no picture and no sound allowed"))
      return
    }

    // Tracks with empty ids are dropped, and each remaining track becomes a pcId-to-id pair. The
    // microphone service type is asked for when the permission is granted and either the
    // microphone or peer audio is used.
    val request = RecordingRequest(
      video = options.video,
      microphone = withMicrophone,
      appAudio = useAppAudio,
      microphoneService = micPermission && (withMicrophone || remoteReady),
      title = options.notificationTitle,
      text = options.notificationText,
      remoteTracks = options.remoteTracks.filter { it.id.isNotEmpty() }.map { it.pcId to it.id },
      webRtcModule = webrtcModule,
      picture = if (!pictureReady) null else PictureSpec(
        options.remoteVideoTracks.filter { it.id.isNotEmpty() }.map { it.pcId to it.id },
        options.localVideoTrackId?.takeIf { it.isNotEmpty() },
        options.peerVideo,
        options.mirrorLocal,
        options.peerName,
      ),
    )

    // Video from the call's own tracks needs no screen capture consent.
    if (pictureReady) {
      startRecordingService(context, request, promise)
      return
    }

    // Screen video and app audio need screen capture consent first; the answer
    // arrives in OnActivityResult.
    if (options.video || useAppAudio) {
      val activity = appContext.currentActivity
      if (activity == null) {
        CallRecorderManager.resetToIdle()
        promise.reject(RecorderException("ERR_UNAVAILABLE", "The app is not in front"))
        return
      }
      try {
        val projectionManager = context.getSystemService(MediaProjectionManager::class.java)
        // This is set before the dialog launches. If the launch throws, the catch clears it, so
        // OnActivityResult cannot pick up a start that was already rejected.
        pendingRequest = PendingRequest(request, promise)
        @Suppress("DEPRECATION")
        activity.startActivityForResult(
          projectionManager.createScreenCaptureIntent(),
          RECORDER_PROJECTION_REQUEST_CODE
        )
      } catch (err: Throwable) {
        pendingRequest = null
        CallRecorderManager.resetToIdle()
        promise.reject(RecorderException("ERR_START", "The screen capture could not be asked for: ${err.message}", err))
      }
      return
    }

    startRecordingService(context, request, promise)
  }

  override fun definition() = ModuleDefinition {
    Name("CallRecorder")

    Events("stateChange", "error")

    OnCreate {
      // Each new instance takes over the listener, so events go to the latest module.
      CallRecorderManager.listener = eventListener
      // Recover recordings left unfinished by an earlier run.
      appContext.reactContext?.let { CallRecorderManager.recoverAsync(it) }
    }
    OnDestroy {
      // The listener is cleared only if it is still this instance's, so a newer module's listener
      // is not removed.
      if (CallRecorderManager.listener === eventListener) {
        CallRecorderManager.listener = null
      }
      // Stop any recording when the module goes away; no promise waits for it.
      appContext.reactContext?.let { CallRecorderManager.stop(it, "destroyed", null) }
    }

    Function("isAvailable") { true }

    Function("capabilities") {
      val tapAvailable = AudioTapRecorder.available()
      // These values only describe this build and device. A start still checks permissions itself.
      mapOf(
        "video" to true,
        "videoFromTracks" to (PreviewRenderer.isSupported() &&
          SinkFactory.getWebRtcModule(appContext.reactContext) != null),
        "appAudio" to (tapAvailable || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q),
        // Peer audio comes from the audio tap when available, else from system capture.
        "audioPath" to (if (tapAvailable) "webrtc" else "system"),
      )
    }

    // This only sets the flag on the manager. It does not check that a recording is running.
    Function("setMicrophoneMuted") { muted: Boolean -> CallRecorderManager.micMuted = muted }

    // Reconfigures the recorded video sources during a call; the manager
    // supplies the current peer name.
    Function("updateVideo") { update: VideoUpdate ->
      CallRecorderManager.configureRecorder { peerName ->
        PictureSpec(
          update.remoteVideoTracks.filter { it.id.isNotEmpty() }.map { it.pcId to it.id },
          update.localVideoTrackId?.takeIf { it.isNotEmpty() },
          update.peerVideo,
          update.mirrorLocal,
          peerName,
        )
      }
    }

    // Resolves once the recovery has finished.
    AsyncFunction("recoverUnfinished") { promise: Promise ->
      val context = appContext.reactContext
      // Without a context there is nothing to recover, so the promise resolves at once.
      if (context == null) promise.resolve(null)
      else CallRecorderManager.recoverAsync(context) { promise.resolve(null) }
    }

    Function("getState") { CallRecorderManager.state }

    // Runs on the main queue, because beginRecording may start an activity for the consent dialog.
    AsyncFunction("start") { options: RecorderStartOptions, promise: Promise ->
      beginRecording(options, promise)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("stop") { promise: Promise ->
      // Cancel a start that is still waiting for screen capture consent.
      pendingRequest?.let {
        // The waiting start is rejected as cancelled, but stop still goes on to the manager below,
        // which settles this promise.
        pendingRequest = null
        CallRecorderManager.resetToIdle()
        it.promise.reject(RecorderException("ERR_CANCELLED", "Stopped before it started"))
      }
      val context = appContext.reactContext
        ?: throw RecorderException("ERR_UNAVAILABLE", "No React context")

      // The result arrives through the callback.
      CallRecorderManager.stop(context, null) { result ->
        result.fold(
          onSuccess = { res -> promise.resolve(res) },
          onFailure = { err -> promise.reject(err.toCodedException("ERR_FINISH")) }
        )
      }
    }.runOnQueue(Queues.MAIN)

    Function("pause") { CallRecorderManager.pause() }
    Function("resume") { CallRecorderManager.resume() }

    @Suppress("DEPRECATION")
    OnActivityResult { _, payload ->
      if (payload.requestCode != RECORDER_PROJECTION_REQUEST_CODE) return@OnActivityResult
      // Results with no waiting start are ignored, for example when stop already cancelled it.
      val pending = pendingRequest ?: return@OnActivityResult
      pendingRequest = null
      val data = payload.data
      // A denial, or a missing result intent, rejects the waiting start and frees the recorder.
      if (payload.resultCode != Activity.RESULT_OK || data == null) {
        CallRecorderManager.resetToIdle()
        pending.promise.reject(RecorderException("ERR_DENIED", "The person did not allow the screen capture"))
        return@OnActivityResult
      }
      val context = appContext.reactContext
      if (context == null) {
        CallRecorderManager.resetToIdle()
        pending.promise.reject(RecorderException("ERR_UNAVAILABLE", "No React context"))
        return@OnActivityResult
      }
      // The consent result code and intent go into the request, so the service can get the screen
      // capture from them.
      startRecordingService(
        context,
        pending.request.copy(resultCode = payload.resultCode, data = data),
        pending.promise
      )
    }

    // Turns the recorder off while the app is in the background and on again
    // when it returns.
    OnActivityEntersBackground { CallRecorderManager.enabled = false }
    // Pairs with the background handler above: the enabled flag is on only while the app is in
    // front.
    OnActivityEntersForeground { CallRecorderManager.enabled = true }
  }

  private companion object {
    /**
     * Matches the consent result in OnActivityResult to the dialog launched by beginRecording.
     */
    const val RECORDER_PROJECTION_REQUEST_CODE = 21059
  }
}
