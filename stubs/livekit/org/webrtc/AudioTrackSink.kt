// Stand-in for LiveKit's WebRTC (livekit.org.webrtc, not served): a sink of an audio track's PCM.
package livekit.org.webrtc

import java.nio.ByteBuffer

interface AudioTrackSink {
  fun onData(audioData: ByteBuffer, bitsPerSample: Int, sampleRate: Int, numberOfChannels: Int, numberOfFrames: Int, absoluteCaptureTimestampMs: Long)
}
