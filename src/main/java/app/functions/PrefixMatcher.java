package app.functions;

/** Keeps the entries that start with its prefix. */
public final class PrefixMatcher {
  private final String prefix;

  public PrefixMatcher(String prefix) {
    this.prefix = prefix;
  }

  public static boolean matches(PrefixMatcher owner, String entry) {
    return entry.startsWith(owner.prefix);
  }
}
