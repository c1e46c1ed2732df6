/*
 * Dagger factory for SessionConfigCache. of records three providers, and get reads a
 * CoroutineContext, an Environment and a DataStore from them in that order. It hands them to
 * create, which makes a new cache object on each call.
 */
package app.session;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.coroutines.CoroutineContext;
import androidx.datastore.core.DataStore;

import app.core.Environment;

public final class TripleInputFactory implements Factory {
    private final Provider first;

    private final Provider second;

    private final Provider third;

    private TripleInputFactory(Provider first, Provider second, Provider third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static TripleInputFactory of(Provider first, Provider second, Provider third) {
        return new TripleInputFactory(first, second, third);
    }

    public static SessionConfigCache create(CoroutineContext context, Environment environment, DataStore dataStore) {
        return new SessionConfigCache(context, environment, dataStore);
    }

    @Override
    public SessionConfigCache get() {
        // DataStore is cast as a raw type, so its element type is not checked at this point.
        return create((CoroutineContext) this.first.get(), (Environment) this.second.get(), (DataStore) this.third.get());
    }
}
