// Stand-in for xUtils (com.lidroid.xutils): a small replacement written from this app's callers.
package com.lidroid.xutils.exception;

/** Failure of a request: an I/O error (code 0) or a non-2xx HTTP status (code = status). */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = 0;
    }

    /** The HTTP status for a non-2xx answer, 0 for an I/O error. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
