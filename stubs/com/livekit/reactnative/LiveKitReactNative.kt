// Stand-in for LiveKit React Native (com.livekit.reactnative, not served), whose WebRTC runtime
// cannot run here. The console's stand-in call (console/WebRtcCall) sets the audio processing
// controller (when the call offers one) and the capture's samples dispatcher while a call runs;
// with no call running there are neither, so the app's recorder finds neither.
package com.livekit.reactnative

import com.livekit.reactnative.audio.processing.AudioProcessingController
import java.util.concurrent.CopyOnWriteArrayList
import livekit.org.webrtc.AudioTrackSink

object LiveKitReactNative {
  @Volatile var audioProcessingController: AudioProcessingController? = null

  @Volatile var audioRecordSamplesDispatcher: AudioRecordSamplesDispatcher? = null
}

/** Hands the microphone's captured samples to each registered sink. */
class AudioRecordSamplesDispatcher {
  val sinks = CopyOnWriteArrayList<AudioTrackSink>()

  fun registerSink(sink: AudioTrackSink) {
    sinks += sink
  }

  fun unregisterSink(sink: AudioTrackSink) {
    sinks -= sink
  }
}
