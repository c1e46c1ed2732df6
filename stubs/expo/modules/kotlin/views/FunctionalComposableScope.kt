// Stand-in for expo-modules-core's FunctionalComposableScope (not served; expo needs React Native's runtime): the
// receiver an expo-ui view's content is composed in. The renderers here read nothing from it.
package expo.modules.kotlin.views

class FunctionalComposableScope
