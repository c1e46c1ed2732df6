package expo.modules.mediavideo

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/**
 * Keys missing from the JS object keep the defaults below: no crop, no turn, no mirror, no size
 * cap, the whole clip (an end at or before the start), sound kept.
 */
class ExportOptions() : Record {
  @Field var id: String = ""
  @Field var uri: String = ""
  // in source display pixels, top-left origin
  @Field var crop: CropRect? = null
  // degrees, snapped to quarter turns
  @Field var rotate: Double = 0.0
  @Field var mirror: Boolean = false
  // cap of the longer output edge
  @Field var maxEdge: Int = Int.MAX_VALUE
  @Field var maxFps: Double? = null
  @Field var startMs: Double = 0.0
  @Field var endMs: Double = 0.0
  @Field var mute: Boolean = false
  @Field var bitrate: Int? = null
  // image whose opaque parts are hidden in the video
  @Field var hideMaskUri: String? = null
  // image drawn over the video
  @Field var overlayUri: String? = null
}

class CropRect() : Record {
  @Field var x: Double? = null
  @Field var y: Double? = null
  @Field var width: Double? = null
  @Field var height: Double? = null
}
