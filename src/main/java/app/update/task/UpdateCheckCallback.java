/*
 * Handles the reply to the version check: it parses the JSON body, compares the server version
 * with currentVersion and reports the outcome to the JavaScript side through ResourceIds.callJs. A
 * newer version sends its url, text and version to an UpdateDownloadTask posted on
 * MainThreadPoster's handler, and level 1 sets the static UpdateHelper.forceUpdate flag that the
 * task reads. Network errors, bad JSON and unparsable versions report checkUpdateFailedCB.
 * forceUpdateCallBack gets '0' only for a newer version and '1' for every other code.
 */
package app.update.task;

import android.content.Context;

import com.brasaren.api.util.HRLogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.update.util.ResourceIds;
import sdk.ads.core.plan.MainThreadPoster;

public final class UpdateCheckCallback implements Callback {
    public final String apkPrefix;
    public final boolean notifyUser;
    public final Context context;
    public final int currentVersion;

    public UpdateCheckCallback(Context context, boolean notifyUser, String apkPrefix, int currentVersion) {
        this.context = context;
        this.notifyUser = notifyUser;
        this.apkPrefix = apkPrefix;
        this.currentVersion = currentVersion;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Runs when the request fails at the network level; only the failure callback is sent, and
        // checkCallBack is not.
        HRLogUtil.e("UpdateManager,onFailure: " + e.getMessage());
        ResourceIds.callJs(this.context, "cc.AnysdkMgr.checkUpdateFailedCB()");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Reads the whole body as one string; a reply without a code key matches neither the
        // switch nor the catch, so no JavaScript callback is sent.
        String jsonData = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has("code")) {
                switch (jsonObject.getString("code")) {
                    // Success code: checkCallBack is sent first when notifyUser is set, before the
                    // versions are compared.
                    case "查询成功":
                        if (notifyUser)
                            ResourceIds.callJs(context, "cc.AnysdkMgr.checkCallBack()");
                        try {
                            String version = jsonObject.getString("version");
                            // The dotted version becomes one integer: "2.0.1" gives 201 and
                            // "1.10.0" gives 1100. A non-numeric part throws
                            // NumberFormatException, which the catch below reports as a failed
                            // check.
                            String[] newVersionInfo = version.split("\\.");
                            StringBuilder newVersionCode = new StringBuilder();
                            for (String s : newVersionInfo) {
                                newVersionCode.append(s);
                            }
                            int newVersion = Integer.parseInt(newVersionCode.toString());
                            // Example: version 201 gives apkPrefix followed by "201.apk".
                            String apkName = apkPrefix + newVersion + ".apk";
                            if (newVersion > currentVersion) {
                                ResourceIds.callJs(context, "cc.AnysdkMgr.forceUpdateCallBack('0')");
                                String apkUrl = jsonObject.optString("url");
                                // Missing text falls back to a built-in message; a missing url
                                // gives an empty string, which UpdateDownloadTask rejects.
                                String updateText = jsonObject.has("text") ? jsonObject.getString("text") : "有新版本更新啦~";
                                // Only level 1 sets the flag; any other level leaves its current
                                // value.
                                if (jsonObject.has("level") && jsonObject.getInt("level") == 1) {
                                    UpdateHelper.forceUpdate = true;
                                }
                                MainThreadPoster.getInstance().handler.post(new UpdateDownloadTask(context, apkUrl, updateText, version, apkName));
                            } else {
                                ResourceIds.callJs(context, "cc.AnysdkMgr.forceUpdateCallBack('1')");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            HRLogUtil.e("UpdateManager,查询成功: " + e.getMessage());
                            ResourceIds.callJs(context, "cc.AnysdkMgr.checkUpdateFailedCB()");
                        }
                        break;
                    // The remaining codes, known or not, all end the check as no update and differ
                    // only in the log line.
                    case "无历史版本":
                        if (notifyUser)
                            ResourceIds.callJs(context, "cc.AnysdkMgr.checkCallBack()");
                        ResourceIds.callJs(context, "cc.AnysdkMgr.forceUpdateCallBack('1')");
                        HRLogUtil.e("UpdateManager,onResponse: 无历史版本");
                        break;
                    case "版本查询错误":
                        if (notifyUser)
                            ResourceIds.callJs(context, "cc.AnysdkMgr.checkCallBack()");
                        ResourceIds.callJs(context, "cc.AnysdkMgr.forceUpdateCallBack('1')");
                        HRLogUtil.e("UpdateManager,onResponse: 版本查询错误");
                        break;
                    case "参数错误":
                        if (notifyUser)
                            ResourceIds.callJs(context, "cc.AnysdkMgr.checkCallBack()");
                        ResourceIds.callJs(context, "cc.AnysdkMgr.forceUpdateCallBack('1')");
                        HRLogUtil.e("UpdateManager,onResponse: 参数错误");
                        break;
                    default:
                        if (notifyUser)
                            ResourceIds.callJs(context, "cc.AnysdkMgr.checkCallBack()");
                        ResourceIds.callJs(context, "cc.AnysdkMgr.forceUpdateCallBack('1')");
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ResourceIds.callJs(context, "cc.AnysdkMgr.checkUpdateFailedCB()");
        }
    }
}
