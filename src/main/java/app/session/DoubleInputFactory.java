package app.session;

/**
 * Every get() builds a new CombinedSettings.
 */
public final class DoubleInputFactory implements Dd.b_2 {
    private final Dd.e_2 first;

    private final Dd.e_2 second;

    private DoubleInputFactory(Dd.e_2 first, Dd.e_2 second) {
        this.first = first;
        this.second = second;
    }

    public static DoubleInputFactory of(Dd.e_2 first, Dd.e_2 second) {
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
