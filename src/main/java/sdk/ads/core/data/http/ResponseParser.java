/*
 * Turns a response into the string given to onSuccess: the whole body decoded as text, or an empty
 * string when there is no body.
 */
package sdk.ads.core.data.http;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把响应转换为回调收到的字符串
 */
public class ResponseParser {

    public String parse(Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }
}
