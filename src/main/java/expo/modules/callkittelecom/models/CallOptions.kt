package expo.modules.callkittelecom.models

data class CallOptions(val hasVideo: Boolean)
