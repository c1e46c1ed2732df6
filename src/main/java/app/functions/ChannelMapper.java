/*
 * Kotlin function that casts its argument to injection.Scope and returns Converters.Channel.create
 * for it.
 */
package app.functions;

import kotlin.jvm.functions.Function1;

class ChannelMapper implements Function1 {
  public static final ChannelMapper INSTANCE = new ChannelMapper();

  public ChannelMapper() {}

  @Override
  public Object invoke(Object scope) {
    return Converters.Channel.create((injection.Scope) scope);
  }
}
