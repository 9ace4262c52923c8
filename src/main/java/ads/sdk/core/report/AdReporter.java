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
    public static final OkHttpClient client = new OkHttpClient();

    public static void report(Context context, int productId, String advId, String planId, int type) {
        String url = PropertiesUtil.getString(context, "hrsdkConfig.properties", "advServer") + "/advertisement/report";
        JSONObject body = new JSONObject();
        try {
            body.put("productId", productId);
            body.put("advId", advId);
            body.put("planId", planId);
            body.put("type", type);
        } catch (JSONException e) {
            HRLogUtil.e("AdReporter,JSONException: " + e.getMessage());
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        Request request = new Request.Builder().post(requestBody).url(url).build();
        // 后台发送，失败只记日志
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HRLogUtil.e("report fail,advId = " + advId + ",type = " + type + ",message :" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    HRLogUtil.e("report fail,advId = " + advId + ",type = " + type + ",code = " + response.code());
                }
                response.close();
            }
        });
    }
}
