package errors;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Carries an integer code alongside the message. Both constructors pass the message through u.g
 * before storing it.
 */
public class CodedException2 extends Exception {

    private final int errorCode;

    public CodedException2(String message, int errorCode) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public CodedException2(String message, int errorCode, Throwable cause) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), cause);
        this.errorCode = errorCode;
    }
}
