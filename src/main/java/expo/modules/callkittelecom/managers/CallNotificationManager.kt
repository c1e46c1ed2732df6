package expo.modules.callkittelecom.managers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import java.util.UUID

/** The notification of a call in progress, which the foreground service shows. */
object CallNotificationManager {
  private const val CHANNEL_ID = "calls"

  fun ongoingNotification(context: Context, callId: UUID, name: String?, startedAt: Long): Notification {
    context.getSystemService(NotificationManager::class.java)
      ?.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_LOW))
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
      PendingIntent.getActivity(context, callId.hashCode(), it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
    return Notification.Builder(context, CHANNEL_ID)
      .setSmallIcon(android.R.drawable.sym_action_call)
      .setContentTitle(name ?: "Call")
      .setContentText("Call in progress")
      .setOngoing(true)
      .setUsesChronometer(true)
      .setWhen(startedAt)
      .setCategory(Notification.CATEGORY_CALL)
      .setContentIntent(launch)
      .build()
  }
}
