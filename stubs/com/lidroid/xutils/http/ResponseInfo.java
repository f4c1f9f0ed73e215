// Stand-in for xUtils 2 ResponseInfo: the reply body and the reply headers (names as the server sent them).
package com.lidroid.xutils.http;

import org.apache.http.Header;

public final class ResponseInfo<T> {

    public T result;
    private final Header[] headers;

    ResponseInfo(T result, Header[] headers) {
        this.result = result;
        this.headers = headers;
    }

    public Header[] getAllHeaders() {
        return headers;
    }
}
