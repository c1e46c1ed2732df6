package app.purchases;

/** Factory object for creating purchase callback adapters */
public final class ListenerFactory {
  public static final ListenerFactory INSTANCE = new ListenerFactory();

  private ListenerFactory() {}

  /** Creates a purchase callback adapter */
  public final PurchaseCallbackAdapter createListener() {
    // Returns a new adapter on every call; nothing is cached.
    return new DefaultPurchaseCallback();
  }
}
