package com.a.a;

import com.squareup.okhttp.HttpUrl;

/**
 * Stand-in for OkHttp 2's URL class under the short name the app calls; hands on to
 * com.squareup.okhttp.HttpUrl.
 */
public final class p {
    final HttpUrl url;

    private p(HttpUrl url) {
        this.url = url;
    }

    /**
     * Parses an http or https URL; null when it can't.
     */
    public static p d(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? null : new p(parsed);
    }
}
