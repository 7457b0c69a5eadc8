/* Stand-in for the host platform's KDException: an error with its code; a Throwable argument is its cause. */
package kd.bos.exception;

import java.util.Arrays;

public class KDException extends RuntimeException {

    private final ErrorCode errorCode;

    public KDException(ErrorCode errorCode, Object... args) {
        super(errorCode.getMessage(), Arrays.stream(args).filter(Throwable.class::isInstance).map(Throwable.class::cast)
            .findFirst().orElse(null));
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
