/*
 * Kotlin function that casts its argument to injection.Scope and returns Converters.Profile.create
 * for it.
 */
package app.functions;

import kotlin.jvm.functions.Function1;

class ProfileMapper implements Function1 {
  public static final ProfileMapper INSTANCE = new ProfileMapper();

  public ProfileMapper() {}

  @Override
  public Object invoke(Object scope) {
    return Converters.Profile.create((injection.Scope) scope);
  }
}
