package results

/** A result the app's result handler is given. */
interface ResultData
