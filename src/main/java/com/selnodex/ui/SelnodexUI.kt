package com.selnodex.ui

/** The UI kit's flow configuration types that its pieces read. */
object SelnodexUI {
    class FlowConfiguration {
        /** A text of the flow, by its id in the flow's texts. */
        data class TextItem(val text: String)

        sealed interface Asset {
            /** An asset with a light variant and an optional dark one. */
            data class Composite<T : Asset>(val light: T, val dark: T? = null) : Asset

            sealed interface Filling : Asset {
                /** An image file on the device. */
                data class Local(val path: String) : Filling
            }
        }
    }
}
