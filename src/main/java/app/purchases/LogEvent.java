/*
 * Event kinds for file limits, append, deserialize and remove errors, flushing and backgrounding.
 */
package app.purchases;

public enum LogEvent {
    FILE_SIZE_LIMIT_REACHED,
    APPEND_EVENT_EXCEPTION,
    DESERIALIZATION_ERROR,
    FLUSH_ERROR,
    FLUSH_STARTED,
    FLUSH_COMPLETED,
    FLUSH_SKIPPED_NO_EVENTS,
    REMOVE_LINES_EXCEPTION,
    APP_BACKGROUNDED
}
