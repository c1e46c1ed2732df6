/*
 * Holds the single EmptyResult instance that EmptyResult.getInstance returns.
 */
package util.holder;

abstract class EmptyHolder {
    static final EmptyResult EMPTY = new EmptyResult(null);
}
