// Stand-in for LiveKit React Native's audio processing types (not served): the processors WebRTC
// runs on the rendered and the captured audio, and the controller that holds them.
package com.livekit.reactnative.audio.processing

import java.nio.ByteBuffer

interface AudioProcessorInterface {
  fun isEnabled(): Boolean
  fun getName(): String
  fun initializeAudioProcessing(sampleRateHz: Int, numChannels: Int)
  fun resetAudioProcessing(newRate: Int)
  fun processAudio(numBands: Int, numFrames: Int, buffer: ByteBuffer)
}

interface AuthedAudioProcessorInterface : AudioProcessorInterface

interface AudioProcessingController {
  fun getRenderPreProcessor(): AudioProcessorInterface?
  fun setRenderPreProcessor(processor: AudioProcessorInterface?)
  fun getCapturePostProcessor(): AudioProcessorInterface?
  fun setCapturePostProcessor(processor: AudioProcessorInterface?)
}

/** A controller that holds the two processors the call's audio runs through. */
class CallAudioProcessingController : AudioProcessingController {
  @Volatile private var render: AudioProcessorInterface? = null
  @Volatile private var capture: AudioProcessorInterface? = null

  override fun getRenderPreProcessor() = render

  override fun setRenderPreProcessor(processor: AudioProcessorInterface?) {
    render = processor
  }

  override fun getCapturePostProcessor() = capture

  override fun setCapturePostProcessor(processor: AudioProcessorInterface?) {
    capture = processor
  }
}
