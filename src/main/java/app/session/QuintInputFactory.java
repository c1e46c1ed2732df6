package app.session;

import app.core.ClientInfo;
import app.core.Environment;
import app.identity.IdentityProvider;

/**
 * Holds five providers and builds a new RemoteSettings on every get(). Nothing is cached.
 */
public final class QuintInputFactory implements Dd.b_2 {
    private final Dd.e_2 first;

    private final Dd.e_2 second;

    private final Dd.e_2 third;

    private final Dd.e_2 fourth;

    private final Dd.e_2 fifth;

    private QuintInputFactory(Dd.e_2 first, Dd.e_2 second, Dd.e_2 third, Dd.e_2 fourth, Dd.e_2 fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public static QuintInputFactory of(Dd.e_2 first, Dd.e_2 second, Dd.e_2 third, Dd.e_2 fourth, Dd.e_2 fifth) {
        return new QuintInputFactory(first, second, third, fourth, fifth);
    }

    public static RemoteSettings create(Environment environment, IdentityProvider identityProvider, ClientInfo clientInfo, ConfigLoader configLoader, SessionOptions options) {
        return new RemoteSettings(environment, identityProvider, clientInfo, configLoader, options);
    }

    @Override
    public RemoteSettings get() {
        // Providers are read in constructor order: environment, identity provider, client info,
        // config loader, options. Swapping two in of() still compiles but fails at the cast.
        return create((Environment) this.first.get(), (IdentityProvider) this.second.get(), (ClientInfo) this.third.get(), (ConfigLoader) this.fourth.get(), (SessionOptions) this.fifth.get());
    }
}
