/*
 * Closed set of three product type constants, with ordinals following declaration order.
 */
package app.purchases;

public enum ProductType {
    SUBS,
    INAPP,
    UNKNOWN
}
