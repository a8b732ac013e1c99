package com.a.a;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for OkHttp 2's client under the short name the app calls; hands on to
 * com.squareup.okhttp.OkHttpClient. The chain the app calls is call, execute, body, source,
 * input stream.
 */
public class s {
    private final OkHttpClient client = new OkHttpClient();

    public final Request a(u request) {
        return new Request(client.newCall(request.request));
    }

    public static final class Request {
        private final Call call;

        Request(Call call) {
            this.call = call;
        }

        public Reply a() throws IOException {
            return new Reply(call.execute());
        }
    }

    public static final class Reply {
        private final Response response;

        Reply(Response response) {
            this.response = response;
        }

        public Body f() {
            return new Body(response.body());
        }
    }

    public static final class Body {
        private final ResponseBody body;

        Body(ResponseBody body) {
            this.body = body;
        }

        public Source b() throws IOException {
            return new Source(body);
        }
    }

    public static final class Source {
        private final ResponseBody body;

        Source(ResponseBody body) {
            this.body = body;
        }

        public InputStream f() throws IOException {
            return body.byteStream();
        }
    }
}
