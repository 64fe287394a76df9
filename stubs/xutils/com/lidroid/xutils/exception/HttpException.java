// Stand-in for xUtils (com.lidroid.xutils): a small replacement written from this app's callers.
package com.lidroid.xutils.exception;

/** Failure of a request: an I/O error (with its cause) or a non-2xx HTTP status. */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
