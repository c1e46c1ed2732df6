/*
 * Three identical wrappers: each create calls scope.get() once and stores the result, while the
 * public constructors take the value directly. The private constructor means Converters itself
 * cannot be instantiated.
 */
package app.functions;

import injection.Scope;

/** The objects the DI definitions build from a scope, each holding the scope's instance. */
public final class Converters {
  private Converters() {
  }

  public static final class Channel {
    private final Object source;

    public Channel(Object source) {
      this.source = source;
    }

    public static Channel create(Scope scope) {
      return new Channel(scope.get());
    }
  }

  public static final class Profile {
    private final Object source;

    public Profile(Object source) {
      this.source = source;
    }

    public static Profile create(Scope scope) {
      return new Profile(scope.get());
    }
  }

  public static final class Session {
    private final Object source;

    public Session(Object source) {
      this.source = source;
    }

    public static Session create(Scope scope) {
      return new Session(scope.get());
    }
  }
}
