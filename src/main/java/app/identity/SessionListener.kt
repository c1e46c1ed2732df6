package app.identity

/** Listens to the reported session; the reporter holds it weakly. */
interface SessionListener
