package app.callrecorder

/**
 * What the recording of the call's own picture shows: the remote video tracks (peer connection id,
 * track id), the local camera track, whether the peer's picture is shown, whether the local one is
 * mirrored, and the peer's name.
 */
data class PictureSpec(
  val remoteVideoTracks: List<Pair<Int, String>>,
  val localVideoTrackId: String?,
  val peerVideo: Boolean,
  val mirrorLocal: Boolean,
  val peerName: String?,
)
