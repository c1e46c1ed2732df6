package app.session;

import kotlin.coroutines.Continuation;

/**
 * Getters with boxed return types can yield null. isEnabled is primitive and cannot.
 */
public interface SessionOptions {
    Double getTimeout();

    Object apply(SessionConfig session, Continuation continuation);

    boolean isEnabled();

    Boolean getFlag();

    Integer getCount();
}
