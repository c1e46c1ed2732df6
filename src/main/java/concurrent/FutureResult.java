package concurrent;

/** A request result that arrives later. */
public interface FutureResult {
}
