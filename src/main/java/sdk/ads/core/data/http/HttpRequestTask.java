/*
 * Runnable that performs one HTTP request with OkHttp on whatever thread runs it and delivers the
 * outcome to a RequestCallback on the main thread. The url field packs both the address and, after
 * SEPARATOR, a JSON body. POST sends that body and any other method sends a GET. A successful
 * response becomes a string through the ResponseParser; HTTP error statuses and exceptions go to
 * onError.
 */
package sdk.ads.core.data.http;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import sdk.ads.core.callback.RequestCallback;
import sdk.ads.core.plan.MainThreadPoster;

/**
 * url 由地址和请求体组成，中间用分隔符连接
 */
public class HttpRequestTask implements Runnable {
    public static final String SEPARATOR = "------------------------------";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public ResponseParser parser;
    public String method;
    public String url;
    public RequestCallback callback;

    public HttpRequestTask(ResponseParser parser, String method, String url, RequestCallback callback) {
        this.parser = parser;
        this.method = method;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        // For "A" + SEPARATOR + "B" the address is "A" and the body is "B"; only the first
        // separator splits, so a later one stays in the body, and with none the body is empty.
        int index = url.indexOf(SEPARATOR);
        String address = index == -1 ? url : url.substring(0, index);
        String body = index == -1 ? "" : url.substring(index + SEPARATOR.length());
        // A new client is built for each request, with 10-second connect and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .build();
        try {
            Request.Builder builder = new Request.Builder().url(address);
            // The method comparison ignores case; anything other than POST, null included, sends a
            // GET and drops the body.
            if ("POST".equalsIgnoreCase(method)) {
                builder.post(RequestBody.create(JSON, body));
            } else {
                builder.get();
            }
            // try-with-resources closes the response, which frees its connection after the parser
            // has read the body.
            try (Response response = client.newCall(builder.build()).execute()) {
                // isSuccessful means a 2xx status; any other status is reported with its code and
                // reason phrase.
                if (response.isSuccessful()) {
                    postSuccess(parser.parse(response));
                } else {
                    postError(response.code(), response.message());
                }
            }
        } catch (Exception e) {
            // -1 marks failures with no HTTP status, such as a malformed address, a timeout, a
            // connection error or a parser exception.
            postError(-1, e.getMessage());
        }
    }

    public void postSuccess(final String result) {
        // Posting to the main-thread Handler runs the callback on the UI thread whichever thread
        // ran the task.
        MainThreadPoster.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public void postError(final int code, final String errMsg) {
        MainThreadPoster.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, errMsg);
            }
        });
    }
}
