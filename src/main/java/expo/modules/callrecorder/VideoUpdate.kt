package expo.modules.callrecorder

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/**
 * Update of the video settings of a running recording.
 * Mirrors RecorderStartOptions.peerVideo/localVideoTrackId/remoteVideoTracks/mirrorLocal.
 */
class VideoUpdate : Record {
  /**
   * Defaults equal those of RecorderStartOptions, so omitted keys match a fresh start.
   */
  @Field var localVideoTrackId: String? = null
  @Field var remoteVideoTracks = listOf<TrackRef>()
  @Field var peerVideo: Boolean = true
  @Field var mirrorLocal: Boolean = true
}
