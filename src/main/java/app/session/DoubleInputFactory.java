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

    public static CombinedSettings create(SessionHook enter, SessionHook exit) {
        return new CombinedSettings(enter, exit);
    }

    @Override
    public CombinedSettings get() {
        // first supplies the enter hook and second the exit hook. Both are SessionHook, so
        // swapping them in of() swaps their roles without any error.
        return create((SessionHook) this.first.get(), (SessionHook) this.second.get());
    }
}
