// Stand-in for CameraX's resolution selector (camera-core is not served): the members the app calls.
package androidx.camera.core.resolutionselector

import android.util.Size

class AspectRatioStrategy private constructor(val preferredAspectRatio: Int, val fallbackRule: Int) {
  companion object {
    @JvmField val RATIO_16_9_FALLBACK_AUTO_STRATEGY = AspectRatioStrategy(1, 1)
  }
}

class ResolutionStrategy(val boundSize: Size, val fallbackRule: Int) {
  companion object {
    const val FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER = 2
  }
}

class ResolutionSelector private constructor(val aspectRatioStrategy: AspectRatioStrategy?, val resolutionStrategy: ResolutionStrategy?) {
  class Builder {
    /**
     * Unset, this stays null here, unlike CameraX, whose builder defaults to the 4:3 auto-fallback
     * strategy.
     */
    private var aspectRatioStrategy: AspectRatioStrategy? = null
    private var resolutionStrategy: ResolutionStrategy? = null
    fun setAspectRatioStrategy(strategy: AspectRatioStrategy) = apply { aspectRatioStrategy = strategy }
    fun setResolutionStrategy(strategy: ResolutionStrategy) = apply { resolutionStrategy = strategy }
    fun build() = ResolutionSelector(aspectRatioStrategy, resolutionStrategy)
  }
}
