package details

/** The details a paywall view state carries. */
interface ViewDetails
