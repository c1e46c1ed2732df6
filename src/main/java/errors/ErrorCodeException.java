package errors;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Carries an integer code alongside the message. Both constructors reject an empty message before
 * storing it.
 */
public class ErrorCodeException extends Exception {

    private final int errorCode;

    public ErrorCodeException(String message, int errorCode) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public ErrorCodeException(String message, int errorCode, Throwable cause) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), cause);
        this.errorCode = errorCode;
    }
}
