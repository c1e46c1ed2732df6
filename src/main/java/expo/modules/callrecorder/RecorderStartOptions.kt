package expo.modules.callrecorder

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/**
 * Keys missing from the JS object keep the defaults below.
 */
class RecorderStartOptions() : Record {
  // WebRTC audio tracks to record
  @Field var localTrackId: String? = null
  /**
   * Empty by default, meaning no remote tracks unless given.
   */
  @Field var remoteTracks = listOf<TrackRef>()
  // whether to record the video
  @Field var video: Boolean = true
  @Field var withMicrophone: Boolean = true
  @Field var appAudio: Boolean = true
  // source of the microphone, "system" by default
  @Field var micSource: String = "system"
  // title and text of the foreground service notification
  @Field var notificationTitle: String? = null
  @Field var notificationText: String? = null
  /**
   * Empty string by default, never null.
   */
  @Field var peerName: String = ""
  @Field var peerVideo: Boolean = true
  /** mirror the local video track horizontally. */
  @Field var mirrorLocal: Boolean = true
  @Field var localVideoTrackId: String? = null
  @Field var videoFromTracks: Boolean = false
  /** all remote video tracks. */
  @Field var remoteVideoTracks = listOf<TrackRef>()
}
