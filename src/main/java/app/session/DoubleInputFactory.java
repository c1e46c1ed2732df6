package app.session;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Every get() builds a new CombinedSettings.
 */
public final class DoubleInputFactory implements Factory {
    private final Provider first;

    private final Provider second;

    private DoubleInputFactory(Provider first, Provider second) {
        this.first = first;
        this.second = second;
    }

    public static DoubleInputFactory of(Provider first, Provider second) {
        return new DoubleInputFactory(first, second);
    }

    public static CombinedSettings create(SessionHook localSettings, SessionHook remoteSettings) {
        return new CombinedSettings(localSettings, remoteSettings);
    }

    @Override
    public CombinedSettings get() {
        // first supplies the local settings and second the remote ones. Both are SessionHook, so
        // swapping them in of() swaps their roles without any error.
        return create((SessionHook) this.first.get(), (SessionHook) this.second.get());
    }
}
