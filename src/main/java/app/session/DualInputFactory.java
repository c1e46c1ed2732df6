/*
 * Dagger factory producing a ConfigFetcher from a ClientInfo and a CoroutineContext. of stores the
 * two providers, and each get reads both and passes them to create, which builds a new instance
 * every time. create can also be called directly with ready values.
 */
package app.session;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.coroutines.CoroutineContext;

import app.core.ClientInfo;

public final class DualInputFactory implements Factory {
    private final Provider first;

    private final Provider second;

    private DualInputFactory(Provider first, Provider second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Providers are kept in argument order with no null check, so a null provider fails only when
     * get is called.
     */
    public static DualInputFactory of(Provider first, Provider second) {
        return new DualInputFactory(first, second);
    }

    public static ConfigFetcher create(ClientInfo clientInfo, CoroutineContext context) {
        return new ConfigFetcher(clientInfo, context);
    }

    @Override
    public ConfigFetcher get() {
        // Order matters: first must supply a ClientInfo and second a CoroutineContext, or the casts throw.
        return create((ClientInfo) this.first.get(), (CoroutineContext) this.second.get());
    }
}
