/*
 * Kotlin function that passes the captured PrefixMatcher and its String argument to
 * PrefixMatcher.matches, returning the result.
 */
package app.functions;

import kotlin.jvm.functions.Function1;

class PrefixFilter implements Function1 {
  private final PrefixMatcher owner;

  public PrefixFilter(PrefixMatcher owner) {
    this.owner = owner;
  }

  @Override
  public Object invoke(Object entry) {
    return PrefixMatcher.matches(owner, (String) entry);
  }
}
