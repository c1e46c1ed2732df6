/*
 * Kotlin function that casts its argument to injection.Scope and returns Converters.Session.create
 * for it.
 */
package app.functions;

import kotlin.jvm.functions.Function1;

class SessionMapper implements Function1 {
  public static final SessionMapper INSTANCE = new SessionMapper();

  public SessionMapper() {}

  @Override
  public Object invoke(Object scope) {
    return Converters.Session.create((injection.Scope) scope);
  }
}
