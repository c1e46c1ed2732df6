/*
 * Interface for a suspending load that takes a header map and two error callbacks.
 */
package app.session;

import kotlin.coroutines.Continuation;

import java.util.Map;

import kotlin.jvm.functions.Function2;

public interface ConfigLoader {
    Object load(Map headers, Function2 onError, Function2 onException, Continuation continuation);
}
