// Stand-in for React Native's ReactContext (its runtime cannot run here): the app's context, which
// hands out the native modules the app is linked with (react-native-webrtc's WebRTCModule).
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper
import com.oney.WebRTCModule.WebRTCModule

class ReactContext(base: Context) : ContextWrapper(base) {
  private val nativeModules = listOf(WebRTCModule())

  fun <T> getNativeModule(nativeModuleInterface: Class<T>): T? =
    nativeModules.firstOrNull { nativeModuleInterface.isInstance(it) }?.let { nativeModuleInterface.cast(it) }
}
