package app.session;

import android.content.Context;

/**
 * Every get() builds a new LocalSettings, and nothing is cached here.
 */
public final class ContextFactory implements Dd.b_2 {
    private final Dd.e_2 provider;

    private ContextFactory(Dd.e_2 provider) {
        this.provider = provider;
    }

    public static ContextFactory of(Dd.e_2 provider) {
        return new ContextFactory(provider);
    }

    public static LocalSettings create(Context context) {
        return new LocalSettings(context);
    }

    @Override
    public LocalSettings get() {
        // The provider's value is cast to Context, so any other type fails here with
        // ClassCastException.
        return create((Context) provider.get());
    }
}
