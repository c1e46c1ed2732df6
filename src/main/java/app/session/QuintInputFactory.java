/*
 * Dagger factory that assembles a RemoteSettings from five providers. of keeps them in order, and
 * get reads each one once per call and casts it to the type create expects. It then builds a fresh
 * RemoteSettings, so nothing is cached between calls.
 */
package app.session;

import dagger.internal.Factory;
import javax.inject.Provider;

import app.core.ClientInfo;
import app.core.Environment;
import app.identity.IdentityProvider;

public final class QuintInputFactory implements Factory {
    private final Provider first;

    private final Provider second;

    private final Provider third;

    private final Provider fourth;

    private final Provider fifth;

    private QuintInputFactory(Provider first, Provider second, Provider third, Provider fourth, Provider fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public static QuintInputFactory of(Provider first, Provider second, Provider third, Provider fourth, Provider fifth) {
        return new QuintInputFactory(first, second, third, fourth, fifth);
    }

    public static RemoteSettings create(Environment environment, IdentityProvider identityProvider, ClientInfo clientInfo, ConfigLoader configLoader, SessionOptions options) {
        return new RemoteSettings(environment, identityProvider, clientInfo, configLoader, options);
    }

    @Override
    public RemoteSettings get() {
        // Positional mapping: first is Environment, second IdentityProvider, third ClientInfo,
        // fourth ConfigLoader and fifth SessionOptions. A provider out of place throws
        // ClassCastException here. Providers are read left to right, so side effects of an earlier
        // get happen first.
        return create((Environment) this.first.get(), (IdentityProvider) this.second.get(), (ClientInfo) this.third.get(), (ConfigLoader) this.fourth.get(), (SessionOptions) this.fifth.get());
    }
}
