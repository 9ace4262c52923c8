package com.brasaren.api.event;

import android.content.Context;

import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.PropertiesUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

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
 * SDK事件上报
 */
public class HRSdkEvent {

    public static void addSDKEvent(Context context, String deviceId, int eventId, String time) {
        String advServer = PropertiesUtil.getString(context, "hrsdkConfig.properties", "advServer");
        JSONObject body = new JSONObject();
        try {
            body.put("deviceId", deviceId);
            body.put("eventId", eventId);
            body.put("time", time);
        } catch (JSONException e) {
            HRLogUtil.e("addSDKEvent,JSONException: " + e.getMessage());
        }
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5L, TimeUnit.SECONDS).build();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        Request request = new Request.Builder().post(requestBody).url(advServer + "/event/addSDKEvent").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HRLogUtil.e("addSDKEvent,onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (response.isSuccessful()) {
                    HRLogUtil.i("addSDKEvent " + eventId + ": " + result);
                } else {
                    HRLogUtil.e("addSDKEvent,code " + response.code() + ": " + result);
                }
            }
        });
    }
}
