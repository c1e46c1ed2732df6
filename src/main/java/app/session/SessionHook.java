package app.session;

import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

import kotlin.Unit;

/**
 * isEnabled and getRatio return boxed values, so either can be null.
 */
public interface SessionHook {
    Boolean isEnabled();

    Duration getScope();

    Double getRatio();

    /**
     * Implementations can delegate to DefaultImpls.onEvent to complete at once.
     */
    Object onEvent(Continuation continuation);

    // Default body of onEvent: completes immediately without doing anything.
    abstract class DefaultImpls {
        public static Object onEvent(SessionHook sessionHook, Continuation continuation) {
            return Unit.INSTANCE;
        }
    }
}
