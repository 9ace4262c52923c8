/*
 * Reports one SDK event by building a JSON body with the device id, event id and time string. It
 * posts the body through AdReporter to the /event/addSDKEvent path.
 */
package com.brasaren.api.event;

import android.content.Context;

import com.brasaren.api.util.HRLogUtil;

import ads.sdk.core.report.AdReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK事件上报
 */
public class HRSdkEvent {

    public static void addSDKEvent(Context context, String deviceId, int eventId, String time) {
        JSONObject body = new JSONObject();
        try {
            body.put("deviceId", deviceId);
            body.put("eventId", eventId);
            body.put("time", time);
        } catch (JSONException e) {
            HRLogUtil.e("addSDKEvent,JSONException: " + e.getMessage());
        }
        AdReporter.post(context, "/event/addSDKEvent", body);
    }
}
