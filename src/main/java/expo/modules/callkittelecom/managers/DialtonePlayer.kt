package expo.modules.callkittelecom.managers

import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper

/** Plays the ringback tone of an outgoing call and the DTMF tones of dialled digits. */
object DialtonePlayer {
  private var generator: ToneGenerator? = null
  private val handler = Handler(Looper.getMainLooper())

  private fun generator(): ToneGenerator =
    generator ?: ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80).also { generator = it }

  @Synchronized fun start() {
    generator().startTone(ToneGenerator.TONE_SUP_RINGTONE)
  }

  @Synchronized fun stop() {
    generator?.stopTone()
  }

  /** Plays the digits (0-9, *, #) one after another, 120 ms each; other characters are refused. */
  @Synchronized fun playDigits(digits: String) {
    val tones = digits.map { digit ->
      when (digit) {
        in '0'..'9' -> ToneGenerator.TONE_DTMF_0 + (digit - '0')
        '*' -> ToneGenerator.TONE_DTMF_S
        '#' -> ToneGenerator.TONE_DTMF_P
        else -> throw IllegalArgumentException("'$digit' is not a DTMF digit")
      }
    }
    tones.forEachIndexed { i, tone -> handler.postDelayed({ generator().startTone(tone, 120) }, i * 120L) }
  }
}
