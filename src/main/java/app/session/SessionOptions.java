package app.session;

/**
 * Getters with boxed return types can yield null. isEnabled is primitive and cannot.
 */
public interface SessionOptions {
    Double getTimeout();

    Object apply(SessionConfig session, vl.e_2 continuation);

    boolean isEnabled();

    Boolean getFlag();

    Integer getCount();
}
