package com.a.a;

import com.squareup.okhttp.Request;

/**
 * Stand-in for OkHttp 2's request class under the short name the app calls; hands on to
 * com.squareup.okhttp.Request.
 */
public final class u {
    final Request request;

    private u(Request request) {
        this.request = request;
    }

    /**
     * The request builder.
     */
    public static final class a_2 {
        private final Request.Builder builder = new Request.Builder();

        public a_2 a(p url) {
            builder.url(url.url);
            return this;
        }

        public u a() {
            return new u(builder.build());
        }
    }
}
