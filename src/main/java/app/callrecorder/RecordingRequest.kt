package app.callrecorder

import android.content.Intent

/**
 * Everything the recording service needs to start one recording, bundled into a single value.
 */
internal data class RecordingRequest(
    val video: Boolean,
    val microphone: Boolean,
    val appAudio: Boolean,
    val microphoneService: Boolean,
    val title: String?,
    val text: String?,
    val remoteTracks: List<*> = emptyList<Any?>(),
    val webRtcModule: Any? = null,
    val picture: PictureSpec? = null,
    /** The screen-capture permission result to replay, with [data]; 0 and null when not given. */
    val resultCode: Int = 0,
    val data: Intent? = null,
    val done: (Throwable?) -> Unit = Companion::ignoreError,
) {
    /**
     * Holds the default for done, so a request whose caller ignores the outcome needs no callback.
     */
    companion object {
        /** The default completion callback, which ignores the outcome. */
        private fun ignoreError(e: Throwable?): Unit = Unit
    }
}
