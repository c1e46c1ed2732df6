// Stand-in for LiveKit React Native (com.livekit.reactnative, not served), whose WebRTC runtime
// cannot run here. With no call running in that runtime, it has no audio processing controller
// and no capture dispatcher, so the app's recorder finds neither.
package com.livekit.reactnative

import com.livekit.reactnative.audio.processing.AudioProcessingController

object LiveKitReactNative {
  fun getAudioProcessingController(): AudioProcessingController? = null

  fun getAudioRecordSamplesDispatcher(): Any? = null
}
