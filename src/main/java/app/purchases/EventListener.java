/*
 * Single-method callback contract that receives LogEntry values through onEvent.
 */
package app.purchases;

public interface EventListener {
    void onEvent(LogEntry event);
}
