package util.holder;

/** The result an {@link EmptyResult} holds: there is never one. */
public final class Result {
    private Result() {
    }
}
