/*
 * Runs a microphone-typed foreground service for the push-to-talk channel held by
 * PushToTalkManager. A JOIN start command posts the ongoing notification, then opens a
 * MediaSession for headset buttons and registers a ChannelReceiver for broadcast key actions. TALK
 * flips transmission and LEAVE leaves through the manager. Both input paths call toggleTransmit on
 * key down and releaseHeld on key up. The static instance lets postNotificationUpdate rebuild the
 * notification on the main thread, and onDestroy tears down the session and leaves any channel
 * still set.
 */
package expo.modules.pushtotalk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.KeyEvent
import app.pushtotalk.window.PttChannelConfig
import app.pushtotalk.window.PttLabels

class PttService : Service() {
  override fun onBind(intent: Intent?): IBinder? = null

  override fun onCreate() {
    super.onCreate()
    // Published so postNotificationUpdate can reach the running service.
    instance = this
  }

  override fun onDestroy() {
    // Clears the reference only when it still names this service, so a different instance set
    // later stays reachable.
    if (instance === this) {
      instance = null
    }
    releaseSession()
    // If the service is destroyed while a channel is still set, the manager is told to leave with
    // reason "ended".
    if (PushToTalkManager.channel != null) {
      PushToTalkManager.leave(applicationContext, "ended")
    }
    super.onDestroy()
  }

  override fun onStartCommand(
    intent: Intent?,
    flags: Int,
    startId: Int
  ): Int {
    val channel = PushToTalkManager.channel
    // With no channel there is nothing to run, but startForeground is still attempted before
    // stopping, which a service launched through startForegroundService must do or the system
    // raises an error.
    if (channel == null) {
      startFallbackForeground()
      stopSelfForeground()
      return START_NOT_STICKY
    }
    // Null or unknown actions fall through to START_NOT_STICKY, so the system does not recreate
    // the service after killing it.
    when (intent?.action) {
      ACTION_JOIN -> {
        // If the microphone foreground start throws, a plain fallback notification still meets the
        // startForeground requirement before the service stops and onJoinFailed receives the
        // error.
        try {
          startForegroundNotification()
        } catch (error: Throwable) {
          startFallbackForeground()
          stopSelfForeground()
          PushToTalkManager.onJoinFailed(error)
          return START_NOT_STICKY
        }
        // Input handling is set up only after the foreground start succeeded.
        startSession(channel)
        PushToTalkManager.emit(
          mapOf(
            "type" to "joined",
            "channelId" to channel.id,
            "reason" to "app"
          )
        )
      }

      ACTION_TALK -> {
        // The notification's single talk action toggles: it ends transmission when active and
        // begins it otherwise.
        if (PushToTalkManager.isTransmitting) {
          PushToTalkManager.endTransmit(this, source = "system", detail = "notification")
        } else {
          PushToTalkManager.beginTransmit(this, source = "system", detail = "notification")
        }
      }

      ACTION_LEAVE -> PushToTalkManager.leave(this, "user")
    }
    return START_NOT_STICKY
  }

  /**
   * Rebuilds both input paths for the channel. releaseSession runs first, so a repeated JOIN does
   * not leave an earlier session or receiver registered. A failure to create the session or
   * register the receiver is swallowed and leaves that field null.
   */
  private fun startSession(channel: PttChannelConfig) {
    releaseSession()
    mediaSession = runCatching {
      MediaSession(this, "a-chat-ptt").apply {
        @Suppress("DEPRECATION")
        setCallback(object : MediaSession.Callback() {
          override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
            val event = extractKeyEvent(mediaButtonIntent) ?: return false
            // Only play/pause, play, pause and headset-hook keys are consumed; returning false
            // leaves other keys to default handling.
            if (event.keyCode !in mediaKeyCodes) {
              return false
            }
            handleKeyEvent(event, "accessory", "headset")
            return true
          }
        })
        // Advertising play and pause actions in a playing state marks this session as one that
        // accepts media button presses.
        setPlaybackState(
          PlaybackState.Builder()
            .setActions(
              PlaybackState.ACTION_PLAY_PAUSE
                or PlaybackState.ACTION_PLAY
                or PlaybackState.ACTION_PAUSE
            )
            .setState(PlaybackState.STATE_PLAYING, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f)
            .build()
        )
        isActive = true
      }
    }.getOrNull()

    val down = HashSet<String>()
    val up = HashSet<String>()
    // Each pair holds a key-down and a key-up broadcast action.
    val pairs = PushToTalkManager.actions + channel.keyIntents
    // Manager-wide pairs come first, then the channel's, and the sets merge duplicates. For
    // example, pairs (A,B) and (A,C) give down {A} and up {B,C}.
    for ((press, release) in pairs) {
      down.add(press)
      up.add(release)
    }
    // One filter carries every down and up action, and ChannelReceiver tells them apart by set
    // membership.
    val filter = IntentFilter()
    (down + up).forEach(filter::addAction)
    val nextReceiver = ChannelReceiver(down, up)
    val registered = runCatching {
      // From API 33 a receiver must declare whether it is exported; it is exported so broadcasts
      // sent by other apps are delivered.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(nextReceiver, filter, Context.RECEIVER_EXPORTED)
      } else {
        @Suppress("UnspecifiedRegisterReceiverFlag")
        registerReceiver(nextReceiver, filter)
      }
      true
    }.isSuccess
    // The receiver is kept only when registration succeeded, so releaseSession never unregisters
    // one that was never registered.
    receiver = if (registered) nextReceiver else null
  }

  /**
   * Deactivates and releases the session, unregisters the receiver and ignores errors from either,
   * then nulls both fields so a second call does nothing.
   */
  private fun releaseSession() {
    mediaSession?.run {
      runCatching {
        isActive = false
        release()
      }
    }
    mediaSession = null
    receiver?.let { currentReceiver ->
      runCatching { unregisterReceiver(currentReceiver) }
    }
    receiver = null
  }

  private fun startForegroundNotification() {
    val notification = buildNotification()
    // From API 30 the microphone foreground type is passed; older releases use the untyped
    // overload.
    if (Build.VERSION.SDK_INT >= 30) {
      startForeground(
        NOTIFICATION_ID,
        notification,
        ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
      )
    } else {
      @Suppress("DEPRECATION")
      startForeground(NOTIFICATION_ID, notification)
    }
  }

  /**
   * Builds a minimal notification whose only job is to satisfy startForeground before the service
   * stops. Each step is wrapped, so a failure returns silently. The microphone type is requested
   * only when the manager reports that permission.
   */
  private fun startFallbackForeground() {
    val nextNotification = runCatching {
      val notification = Notification.Builder(this, CHANNEL_ID)
        .setSmallIcon(getNotificationIcon())
        .setContentTitle("Push to talk")
        .build()
      notification
    }.getOrNull() ?: return
    runCatching {
      if (Build.VERSION.SDK_INT >= 30 && PushToTalkManager.hasMicrophonePermission(this)) {
        startForeground(NOTIFICATION_ID, nextNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
      } else {
        @Suppress("DEPRECATION")
        startForeground(NOTIFICATION_ID, nextNotification)
      }
    }
  }

  /**
   * Builds the notification from current manager state, using default PttLabels when no channel is
   * set. Creating a channel whose id already exists is allowed by the platform, so repeated calls
   * are harmless.
   */
  private fun buildNotification(): Notification {
    val channel = PushToTalkManager.channel
    val labels = channel?.labels ?: PttLabels()
    val manager = getSystemService(NotificationManager::class.java)
    manager.createNotificationChannel(
      NotificationChannel(CHANNEL_ID, "Push to talk", NotificationManager.IMPORTANCE_LOW)
    )
    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
    val contentIntent = launchIntent?.let { intent ->
      PendingIntent.getActivity(
        this,
        0,
        intent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
      )
    }
    val speaker = PushToTalkManager.speaker
    // Status text is chosen in order: transmitting, then a known speaker, then idle. For example,
    // a speaking label "{speaker} talks" with speaker "Lobby" gives "Lobby talks".
    val status = when {
      PushToTalkManager.isTransmitting -> labels.talking
      speaker != null -> labels.speaking.replace("{speaker}", speaker)
      else -> labels.idle
    }
    // The label reads stop while transmitting and talk otherwise, and both send ACTION_TALK back
    // to this service.
    val talk = Notification.Action.Builder(
      null,
      if (PushToTalkManager.isTransmitting) labels.stop else labels.talk,
      actionIntent(ACTION_TALK, 1)
    ).build()
    val leave = Notification.Action.Builder(null, labels.leave, actionIntent(ACTION_LEAVE, 2)).build()
    return Notification.Builder(this, CHANNEL_ID)
      .setSmallIcon(getNotificationIcon())
      .setContentTitle(labels.title.replace("{name}", channel?.name ?: ""))
      .setContentText(status)
      .setOngoing(true)
      .setOnlyAlertOnce(true)
      .setCategory(Notification.CATEGORY_SERVICE)
      .setContentIntent(contentIntent)
      .addAction(talk)
      .addAction(leave)
      .build()
  }

  /**
   * Posting again under NOTIFICATION_ID replaces the notification in place, and setOnlyAlertOnce
   * keeps updates silent. Errors are discarded.
   */
  private fun updateNotification() {
    runCatching {
      getSystemService(NotificationManager::class.java).notify(NOTIFICATION_ID, buildNotification())
    }
  }

  /**
   * Each action uses its own request code, 1 for talk and 2 for leave. FLAG_IMMUTABLE meets the
   * API 31 requirement to state mutability.
   */
  private fun actionIntent(action: String, requestCode: Int): PendingIntent {
    return PendingIntent.getService(
      this,
      requestCode,
      Intent(this, PttService::class.java).setAction(action),
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
  }

  /**
   * getIdentifier returns 0 when the app has no notification_icon drawable, so a built-in platform
   * icon is used instead.
   */
  private fun getNotificationIcon(): Int {
    val resId = resources.getIdentifier("notification_icon", "drawable", packageName)
    return if (resId != 0) resId else android.R.drawable.ic_btn_speak_now
  }

  /**
   * Removes the notification along with the foreground state, ignoring errors, then stops the
   * service.
   */
  private fun stopSelfForeground() {
    runCatching {
      stopForeground(STOP_FOREGROUND_REMOVE)
    }
    stopSelf()
  }

  companion object {
    private const val CHANNEL_ID = "push_to_talk"
    private const val NOTIFICATION_ID = 20564
    private const val ACTION_JOIN = "expo.modules.pushtotalk.JOIN"
    private const val ACTION_TALK = "expo.modules.pushtotalk.TALK"
    private const val ACTION_LEAVE = "expo.modules.pushtotalk.LEAVE"

    /**
     * Volatile so that reads from other threads see the latest value set by onCreate or onDestroy.
     */
    @Volatile
    private var instance: PttService? = null

    private val mediaKeyCodes = setOf(
      KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
      KeyEvent.KEYCODE_MEDIA_PLAY,
      KeyEvent.KEYCODE_MEDIA_PAUSE,
      KeyEvent.KEYCODE_HEADSETHOOK
    )

    /**
     * Returns early when no service or channel exists, and otherwise posts the rebuild to the main
     * looper. The instance is checked again inside the post, so a service destroyed or replaced in
     * the meantime is not updated.
     */
    fun postNotificationUpdate() {
      val service = instance ?: return
      if (PushToTalkManager.channel == null) {
        return
      }
      Handler(Looper.getMainLooper()).post {
        if (instance === service) {
          service.updateNotification()
        }
      }
    }

    /**
     * API 33 added the typed getParcelableExtra overload; older releases use the deprecated
     * untyped call.
     */
    private fun extractKeyEvent(intent: Intent): KeyEvent? {
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
      } else {
        @Suppress("DEPRECATION")
        intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
      }
    }
  }

  /**
   * Key down toggles only when repeatCount is 0, so a held key does not toggle again on
   * auto-repeat. Every key up goes to releaseHeld.
   */
  private fun handleKeyEvent(event: KeyEvent, source: String, reason: String) {
    when (event.action) {
      KeyEvent.ACTION_DOWN -> {
        if (event.repeatCount == 0) {
          PushToTalkManager.toggleTransmit(applicationContext, source, reason)
        }
      }

      KeyEvent.ACTION_UP -> PushToTalkManager.releaseHeld(applicationContext, source, reason)
    }
  }

  /**
   * Set by startSession and cleared by releaseSession; null when no session or receiver is live.
   */
  private var mediaSession: MediaSession? = null
  private var receiver: BroadcastReceiver? = null
}
