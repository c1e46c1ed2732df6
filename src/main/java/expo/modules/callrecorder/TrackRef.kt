package expo.modules.callrecorder

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/**
 * WebRTC track reference: peer connection id and track id.
 */
class TrackRef : Record {
  @Field var id: String = ""
  /**
   * Stays -1 when no peer connection id is given.
   */
  @Field var pcId: Int = -1

}
