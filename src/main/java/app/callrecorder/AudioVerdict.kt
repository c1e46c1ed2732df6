package app.callrecorder

/** What the samples of a source looked like over a recording. */
enum class AudioVerdict { NONE, GARBAGE, SILENT, OK }
