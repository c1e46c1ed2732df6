/*
 * Four verification states, distinguishing on-device verification from plain VERIFIED.
 */
package app.purchases;

public enum VerificationStatus {
    NOT_REQUESTED,
    VERIFIED,
    FAILED,
    VERIFIED_ON_DEVICE
}
