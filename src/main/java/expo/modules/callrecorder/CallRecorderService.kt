package expo.modules.callrecorder

import app.callrecorder.CallRecorder
import app.callrecorder.CallRecorderManager
import app.callrecorder.RecorderException
import app.callrecorder.RecordingRequest

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder

/**
 * The foreground service that owns the capture process. It is promoted to
 * the foreground before getMediaProjection() is called and the CallRecorder
 * is built.
 *
 * onStartCommand takes the pending request, calls startForeground, then
 * getMediaProjection and the CallRecorder build. Every outcome is reported
 * back through the request's callback.
 */
class CallRecorderService : Service() {

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // START_NOT_STICKY: the service is not restarted by the system after death.
    val request = CallRecorderManager.takePendingSource() ?: return START_NOT_STICKY

    // Tells the catch block whether startForeground already ran, so the fallback promotion happens
    // at most once.
    var started = false
    // Stopped again by the catch block, so a failed start does not keep the screen capture.
    var projection: MediaProjection? = null
    try {
      // Must come first: the service is in the foreground before getMediaProjection and the
      // recorder build.
      showForegroundNotification(request)
      started = true

      // projection stays null when request.data is null; a null result from getMediaProjection
      // fails with ERR_UNAVAILABLE instead.
      projection = request.data?.let {
        val mpManager = getSystemService(MediaProjectionManager::class.java)
        mpManager.getMediaProjection(request.resultCode, it)
          ?: throw RecorderException("ERR_UNAVAILABLE", "The screen capture was not given")
      }

      val recorder = CallRecorder(
        applicationContext,
        projection,
        request.video,
        request.microphone,
        request.appAudio,
        CallRecorderManager.createOutputFile(applicationContext, request.video),
        CallRecorderManager.micMuted,
        request.picture,
        request.remoteTracks,
        request.webRtcModule,
        ::reportSystemStop,
      )
      // Passes true unless suppressSystemAudioRequestPermissions is set.
      recorder.start(CallRecorderManager.suppressSystemAudioRequestPermissions.not())
      CallRecorderManager.startRecording(recorder, applicationContext, request.picture)
      request.done(null)
    } catch (e: Throwable) {
      // not yet in the foreground: promote with a minimal notification
      if (!started) startForegroundFallback()
      runCatching { projection?.stop() }
      // Any failure here is ignored so that stopSelf, the reset and the callback still run.
      try {
        // STOP_FOREGROUND_REMOVE
        stopForeground(1)
      } catch (e2: Throwable) { }
      stopSelf()
      // The manager is reset to idle before the callback, so the caller sees idle when it gets the
      // error.
      CallRecorderManager.resetToIdle()
      request.done(e)
    }
    // Also returned after a failed start; the system never restarts this service.
    return START_NOT_STICKY
  }

  /**
   * Builds the notification and promotes the service to the foreground with it.
   */
  private fun showForegroundNotification(request: RecordingRequest) {
    // Same id as the literal in startForegroundFallback; both paths post to one channel.
    val channelId = "call_recording"
    getSystemService(NotificationManager::class.java).createNotificationChannel(
      NotificationChannel(channelId, "Call recording", NotificationManager.IMPORTANCE_LOW)
    )
    
    // A null launch intent leaves the notification without a content intent.
    val appIntent = packageManager.getLaunchIntentForPackage(packageName)
    val pendingIntent = appIntent?.let {
      PendingIntent.getActivity(
        this, 0, it,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
      )
    }

    val notification = Notification.Builder(this, channelId)
      .setSmallIcon(this.notificationIcon())
      .setContentTitle(request.title ?: "Recording the call")
      .apply { request.text?.let { setContentText(it) } }
      .setOngoing(true)
      .setCategory(Notification.CATEGORY_SERVICE)
      .setContentIntent(pendingIntent)
      .build()

    // foreground service type: media projection when screen capture data is
    // present, microphone (API 30+) when the request asks for it
    val type = if (Build.VERSION.SDK_INT >= 29) {
      // Bits are OR-ed, for example on API 30 with data and microphoneService both types are set;
      // on API 29 only projection; otherwise 0.
      var t = 0
      if (request.data != null) t = t or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
      if (request.microphoneService && Build.VERSION.SDK_INT >= 30) t = t or 0x00000080
      t
    } else {
      0
    }
    
    // 21_059 is shared with the fallback, so both paths show the same notification.
    if (Build.VERSION.SDK_INT >= 29) startForeground(21_059, notification, type)
    else startForeground(21_059, notification)
  }

  /** Fail-soft path: puts at least a minimal notification without the foreground service type projection. */
  private fun startForegroundFallback() {
    // If even the minimal notification cannot be built, the service is not promoted at all.
    val n = try {
      Notification.Builder(this, "call_recording")
        .setSmallIcon(this.notificationIcon())
        .setContentTitle("Call recording")
        .build()
    } catch (e: Throwable) {
      return
    }
    // the microphone type is only used when RECORD_AUDIO is granted
    if (Build.VERSION.SDK_INT >= 30 &&
      checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
      // A rejected typed start falls through to the untyped call below.
      try {
        // microphone foreground service type
        startForeground(21_059, n, 0x00000080)
        return
      } catch (e: Throwable) { }
    }
    try { startForeground(21_059, n) } catch (e: Throwable) { }
  }

  /** Small icon of the foreground notification: the host app's "notification_icon" drawable, else a system icon. */
  private fun notificationIcon(): Int {
    // getIdentifier returns 0 when the host app has no such drawable.
    val resId = resources.getIdentifier("notification_icon", "drawable", packageName)
    return if (resId != 0) resId
    else android.R.drawable.ic_btn_speak_now
  }

  /** Called by the recorder when the capture stops on its own: reports the stop with reason "system". */
  private fun reportSystemStop() {
    CallRecorderManager.stop(applicationContext, "system", null)
  }

  // app removed from recents: stop with reason "destroyed"
  override fun onTaskRemoved(rootIntent: Intent?) {
    CallRecorderManager.stop(applicationContext, "destroyed", null)
    super.onTaskRemoved(rootIntent)
  }
}
