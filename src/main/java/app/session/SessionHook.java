package app.session;

import ql.L_2;

/**
 * isEnabled and getRatio return boxed values, so either can be null.
 */
public interface SessionHook {
    Boolean isEnabled();

    an.a_2 getScope();

    Double getRatio();

    /**
     * Implementations can delegate to DefaultImpls.onEvent to complete at once.
     */
    Object onEvent(vl.e_2 continuation);

    // Default body of onEvent: completes immediately without doing anything.
    abstract class DefaultImpls {
        public static Object onEvent(SessionHook sessionHook, vl.e_2 continuation) {
            return L_2.a;
        }
    }
}
