// Stand-in for react-native-webrtc's native module (not served): the React context hands it out,
// and it answers the running call's tracks (console/WebRtcCall gives them).
package com.oney.WebRTCModule

import java.util.concurrent.ConcurrentHashMap

class WebRTCModule {
  /** The call's tracks (livekit.org.webrtc AudioTrack or VideoTrack) by peer connection id and track id. */
  val tracks = ConcurrentHashMap<Pair<Int, String>, Any>()

  fun getTrack(pcId: Int, trackId: String): Any? = tracks[pcId to trackId]
}
