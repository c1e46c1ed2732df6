/*
 * Dagger factory that builds a fresh LocalSettings from the provider's Context on each get; create
 * does the same for a Context already in hand.
 */
package app.session;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

public final class ContextFactory implements Factory {
    private final Provider provider;

    private ContextFactory(Provider provider) {
        this.provider = provider;
    }

    public static ContextFactory of(Provider provider) {
        return new ContextFactory(provider);
    }

    public static LocalSettings create(Context context) {
        return new LocalSettings(context);
    }

    @Override
    public LocalSettings get() {
        // The cast throws if the provider yields anything other than a Context.
        return create((Context) provider.get());
    }
}
