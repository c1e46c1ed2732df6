package app.lifecycle

/** A part of the app that is activated, started and stopped. */
interface ActivatableComponent {
    enum class State { ACTIVATED, STARTED, STOPPED }
}
