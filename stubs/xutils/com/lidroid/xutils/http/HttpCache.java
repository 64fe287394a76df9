// Stand-in for xUtils (com.lidroid.xutils): a small replacement written from this app's callers.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/** The stand-in never caches, so turning the cache off for a method leaves nothing to do. */
public class HttpCache {
    public void setEnabled(HttpMethod method, boolean enable) {
    }
}
