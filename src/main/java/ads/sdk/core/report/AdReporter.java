/*
 * Sends ad events to the ad server as JSON posts. report builds a body of product id, ad id, plan
 * id and event type and hands it to post. post prefixes the configured server address and queues
 * the request on a shared OkHttp client. Responses and failures only reach the log, so callers get
 * no result back.
 */
package ads.sdk.core.report;

import android.content.Context;

import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.PropertiesUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告上报：type 1 点击，type 2 下载完成
 */
public class AdReporter {
    /**
     * One client is shared by every report, so all requests reuse its connection pool and
     * dispatcher.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public static void report(Context context, int productId, String advId, String planId, int type) {
        JSONObject body = new JSONObject();
        try {
            body.put("productId", productId);
            body.put("advId", advId);
            body.put("planId", planId);
            body.put("type", type);
        } catch (JSONException e) {
            // The body is still posted with whatever fields were added before the failure.
            HRLogUtil.e("AdReporter,JSONException: " + e.getMessage());
        }
        post(context, "/advertisement/report", body);
    }

    /**
     * 以 JSON 后台发往广告服务器的 path，失败只记日志
     */
    public static void post(Context context, String path, JSONObject body) {
        // The server base comes from the advServer key in hrsdkConfig.properties, and path is
        // appended directly, as in base + "/advertisement/report".
        String url = PropertiesUtil.getString(context, "hrsdkConfig.properties", "advServer") + path;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        Request request = new Request.Builder().post(requestBody).url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HRLogUtil.e(path + " fail: " + body + ",message :" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that error responses are logged with
                // their text too; string() also consumes and closes it.
                String result = response.body().string();
                if (response.isSuccessful()) {
                    HRLogUtil.i(path + " " + body + ": " + result);
                } else {
                    HRLogUtil.e(path + " fail: " + body + ",code = " + response.code() + ": " + result);
                }
            }
        });
    }
}
