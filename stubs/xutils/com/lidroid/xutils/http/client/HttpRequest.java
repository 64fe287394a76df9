// Stand-in for xUtils (com.lidroid.xutils): a small replacement written from this app's callers.
package com.lidroid.xutils.http.client;

/** Holder of the request method enum used with HttpUtils.send. */
public final class HttpRequest {
    private HttpRequest() {}

    public enum HttpMethod {
        GET, POST
    }
}
