package app.validation

import android.util.Log

/** The SDK's log of what it decided. */
object Logger {
    fun info(message: String) {
        Log.i("Purchases", message)
    }

    fun error(message: String) {
        Log.e("Purchases", message)
    }
}

/** The SDK's log of a presenter that failed. */
object ValidationLog {
    fun log(message: String) {
        Log.w("Purchases", message)
    }
}
