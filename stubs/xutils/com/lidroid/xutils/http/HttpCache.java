// Stand-in for xUtils (com.lidroid.xutils): a small replacement written from this app's callers.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.EnumMap;
import java.util.Map;

/** Records per-method cache flags. The stand-in never caches; the flags are only kept. */
public class HttpCache {
    private final Map<HttpMethod, Boolean> enabled = new EnumMap<HttpMethod, Boolean>(HttpMethod.class);

    public synchronized void setEnabled(HttpMethod method, boolean enable) {
        enabled.put(method, enable);
    }
}
