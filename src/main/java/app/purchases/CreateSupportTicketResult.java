/*
 * Immutable value holding a single success flag, with equality, hashing and text output all based
 * on that flag.
 */
package app.purchases;

/**
 * Represents the result of a create support ticket operation.
 */
public final class CreateSupportTicketResult {

    private final boolean success;

    public CreateSupportTicketResult(boolean success) {
        this.success = success;
    }

    public final boolean getSuccess() {
        return success;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CreateSupportTicketResult)) {
            return false;
        }
        CreateSupportTicketResult that = (CreateSupportTicketResult) o;
        // Two results are equal exactly when their flags match, whatever their identity.
        return success == that.success;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(success);
    }

    @Override
    public String toString() {
        // For example, a successful result prints as CreateSupportTicketResult(success=true).
        return "CreateSupportTicketResult(success=" + success + ")";
    }
}
