package status

/** The status a paywall view state reports. */
interface ViewStatus
