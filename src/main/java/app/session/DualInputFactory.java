package app.session;

import app.core.ClientInfo;

/**
 * Every get() builds a new ConfigFetcher from the current values of the two providers.
 */
public final class DualInputFactory implements Dd.b_2 {
    private final Dd.e_2 first;

    private final Dd.e_2 second;

    private DualInputFactory(Dd.e_2 first, Dd.e_2 second) {
        this.first = first;
        this.second = second;
    }

    public static DualInputFactory of(Dd.e_2 first, Dd.e_2 second) {
        return new DualInputFactory(first, second);
    }

    public static ConfigFetcher create(ClientInfo clientInfo, vl.i_2 context) {
        return new ConfigFetcher(clientInfo, context);
    }

    @Override
    public ConfigFetcher get() {
        // Order matters: first must supply a ClientInfo and second a vl.i_2, or the casts throw.
        return create((ClientInfo) this.first.get(), (vl.i_2) this.second.get());
    }
}
