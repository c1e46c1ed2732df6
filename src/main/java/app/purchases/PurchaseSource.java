/*
 * Two-valued enum of purchase sources, with ordinals following declaration order.
 */
package app.purchases;

public enum PurchaseSource {
    REVENUECAT,
    MY_APP
}
