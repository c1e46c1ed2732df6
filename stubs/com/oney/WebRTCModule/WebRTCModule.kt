// Stand-in for react-native-webrtc's native module (not served); the React context that would
// hand it out is not running, so the app only names its class.
package com.oney.WebRTCModule

class WebRTCModule
