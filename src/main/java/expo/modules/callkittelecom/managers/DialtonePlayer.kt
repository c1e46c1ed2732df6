package expo.modules.callkittelecom.managers

import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/** Plays the ringback tone of an outgoing call and the DTMF tones of dialled digits. */
object DialtonePlayer {
  private var generator: ToneGenerator? = null
  private val handler = Handler(Looper.getMainLooper())
  /** Uptime at which the digits already queued have all sounded. */
  private var queuedUntil = 0L

  private fun generator(): ToneGenerator =
    generator ?: ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80).also { generator = it }

  @Synchronized fun start() {
    generator().startTone(ToneGenerator.TONE_SUP_RINGTONE)
  }

  @Synchronized fun stop() {
    generator?.stopTone()
  }

  /** Plays the digits (0-9, *, #) one after another, 120 ms each, after those already queued; other characters are refused. */
  @Synchronized fun playDigits(digits: String) {
    val tones = digits.map { digit ->
      when (digit) {
        in '0'..'9' -> ToneGenerator.TONE_DTMF_0 + (digit - '0')
        '*' -> ToneGenerator.TONE_DTMF_S
        '#' -> ToneGenerator.TONE_DTMF_P
        else -> throw IllegalArgumentException("'$digit' is not a DTMF digit")
      }
    }
    val start = maxOf(SystemClock.uptimeMillis(), queuedUntil)
    tones.forEachIndexed { i, tone -> handler.postAtTime({ generator().startTone(tone, 120) }, this, start + i * 120L) }
    queuedUntil = start + tones.size * 120L
  }

  /** Drops the digits still queued and stops the tone. */
  @Synchronized fun stopDigits() {
    handler.removeCallbacksAndMessages(this)
    queuedUntil = 0L
    stop()
  }
}
