package app.session;

import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

import kotlin.Unit;

/**
 * isEnabled and getSamplingRate return boxed values, so either can be null.
 */
public interface SessionHook {
    Boolean isEnabled();

    Duration getSessionRestartTimeout();

    Double getSamplingRate();

    /**
     * Implementations can delegate to DefaultImpls.updateSettings to complete at once.
     */
    Object updateSettings(Continuation continuation);

    // Default body of updateSettings: completes immediately without doing anything.
    abstract class DefaultImpls {
        public static Object updateSettings(SessionHook sessionHook, Continuation continuation) {
            return Unit.INSTANCE;
        }
    }
}
