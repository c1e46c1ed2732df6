package app.session;

import app.core.Environment;

/**
 * Every get() builds a new SessionConfigCache from three providers.
 */
public final class TripleInputFactory implements Dd.b_2 {
    private final Dd.e_2 first;

    private final Dd.e_2 second;

    private final Dd.e_2 third;

    private TripleInputFactory(Dd.e_2 first, Dd.e_2 second, Dd.e_2 third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static TripleInputFactory of(Dd.e_2 first, Dd.e_2 second, Dd.e_2 third) {
        return new TripleInputFactory(first, second, third);
    }

    public static SessionConfigCache create(vl.i_2 context, Environment environment, U3.i_2 dataStore) {
        return new SessionConfigCache(context, environment, dataStore);
    }

    @Override
    public SessionConfigCache get() {
        // Provider order must match the create() parameters: context, environment, data store. A
        // mismatch fails at the cast.
        return create((vl.i_2) this.first.get(), (Environment) this.second.get(), (U3.i_2) this.third.get());
    }
}
