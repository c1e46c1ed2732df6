/*
 * Tagged logging contract at five levels; only error also carries a Throwable.
 */
package app.purchases;

public interface Logger {
    void debug(String tag, String message);
    void info(String tag, String message);
    void warn(String tag, String message);
    void error(String tag, String message, Throwable throwable);
    void verbose(String tag, String message);
}
