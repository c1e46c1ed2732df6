package app.session;

import kotlin.coroutines.Continuation;

/**
 * Getters with boxed return types can yield null. isCacheExpired is primitive and cannot.
 */
public interface SessionOptions {
    Double getSamplingRate();

    Object updateConfig(SessionConfig session, Continuation continuation);

    boolean isCacheExpired();

    Boolean getSessionsEnabled();

    Integer getSessionRestartTimeout();
}
