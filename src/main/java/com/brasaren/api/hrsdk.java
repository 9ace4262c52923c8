/*
 * Serves as the single entry point of an ad SDK. init fetches the ad plan from a configured server
 * into AdvPlanManager. The load methods then queue ad ids from that plan into the "hrsdk"
 * preferences, and the show methods pop the next queued id, find its AdvInfo and start the
 * matching activity. Reward video, full-screen video and interstitial each keep their own
 * comma-separated id queue, plus a pending flag and a remaining-ads list in AdvCache, so callers
 * set the listener, call init, then load, then show. checkUpdate posts app and optional device
 * data to an update URL, and login stores a user id once init has run.
 */
package com.brasaren.api;

import sdk.ads.core.app.AppConfig;
import app.update.task.UpdateCheckCallback;
import sdk.ads.core.callback.RequestCallback;
import sdk.ads.core.data.http.HttpRequestTask;
import sdk.ads.core.data.http.ResponseParser;
import sdk.ads.core.data.prefs.PreferenceStore;
import ads.plan.AdvPlanManager;
import ads.plan.AdvSortComparator;
import sdk.ads.core.plan.MainThreadPoster;
import sdk.ads.core.ui.AdvCache;
import ads.ui.FullScreenVideoAdapter;
import sdk.ads.core.ui.InterstitialAdapter;
import ads.ui.RewardVideoAdapter;
import ads.ui.ShowDialogTask;
import sdk.ads.core.ui.ShowMoreGamesTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.brasaren.api.Interstitial.HRInterstitialActivity;
import com.brasaren.api.SdkIO.manager.UUIDManager;
import com.brasaren.api.adv.AdvType2Activity;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.listener.hrsdkListener;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.FilesUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.MD5Util;
import com.brasaren.api.util.MetaUtil;
import com.brasaren.api.util.PropertiesUtil;
import com.brasaren.api.util.ToastUtil;
import com.brasaren.api.video.HRFullScreenVideoActivity;
import com.brasaren.api.video.HRRewardFullScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class hrsdk {
    /**
     * The listeners are public fields filled by the setters. At show time they are wrapped in
     * adapters for the ad activities, and the load and show methods of a kind only log and return
     * while its listener is null.
     */
    public HRRewardVideoListener rewardVideoListener;
    public HRInterstitialListener interstitialListener;
    public HRFullScreenVideoListener fullScreenVideoListener;
    /**
     * getInstance creates this lazily with double-checked locking. volatile makes the fully built
     * object visible to threads that read it without taking the lock.
     */
    public static volatile hrsdk instance = null;
    /**
     * init sets this as soon as it gets a non-null context, before the ad plan request finishes.
     * So true means init was called, not that the plan has loaded.
     */
    public boolean isInit = false;

    public static hrsdk getInstance() {
        if (instance == null) {
            synchronized (hrsdk.class) {
                if (instance == null)
                    instance = new hrsdk();
            }
        }
        return instance;
    }

    /**
     * Returns a fixed string written in the source rather than a value read from build metadata.
     */
    public String getSdkVersion(){
        return "1.0.3";
    }

    /**
     * showRecommendedGame and login read this to choose between doing their work or showing a
     * toast and logging an error.
     */
    public boolean IsInit(){
        return isInit;
    }

    /**
     * Must be set before loadRewardVideo and showRewardVideo, which otherwise only log an error
     * and return.
     */
    public void setRewardListener(@NonNull HRRewardVideoListener rewardVideoListener) {
        this.rewardVideoListener = rewardVideoListener;
    }

    /**
     * Must be set before loadInterstitialAdv and showInterstitialAdv, which otherwise only log and
     * return.
     */
    public void setInterstitialListener(@NonNull HRInterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    /**
     * Must be set before loadFullScreenVideo and showFullScreenVideo, which otherwise only log and
     * return.
     */
    public void setFullScreenVideoListener(@NonNull HRFullScreenVideoListener fullScreenVideoListener) {
        this.fullScreenVideoListener = fullScreenVideoListener;
    }

    /**
     * 检查更新
     *
     * @param context
     * @param type 为 true 时上报设备信息
     */
    public void checkUpdate(Context context, boolean type) {
        // UUIDManager is invoked before the request body is built; the device block below reads
        // its static uuid field.
        UUIDManager.SaveSdcard(context);
        // The target URL comes from config.properties, while the pack version code and the channel
        // come from application meta-data.
        String activateUrl = PropertiesUtil.getString(context, "config.properties", "ActivateUrl");
        int versionCode = MetaUtil.getInstance().getMetaIntOfApplication(context, "PackVersion");
        String gameName = ApkUtil.getAppName(context);
        String channel = MetaUtil.getInstance().getMetaStrOfApplication(context, "HRChannel");
        // game and channel are always sent; the nested deviceInfo object is added only when type
        // is true.
        JSONObject body = new JSONObject();
        try {
            body.put("game", gameName);
            body.put("channel", channel);
            if (type) {
                JSONObject deviceInfo = new JSONObject();
                String IMEI = DeviceUtil.getImei(context);
                deviceInfo.put("imei", IMEI);
                String IMSI = DeviceUtil.getIMSI(context);
                deviceInfo.put("imsi", IMSI);
                String oaid = DeviceUtil.getOaid();
                deviceInfo.put("oaid", oaid);
                String androidId = DeviceUtil.getAndroidId(context);
                deviceInfo.put("androidId", androidId);
                String osVersion = DeviceUtil.getOsVersion();
                deviceInfo.put("osVersion", osVersion);
                String model = DeviceUtil.getModel();
                deviceInfo.put("model", model);
                // The guid is written to the hrsdk_files_tool store only when it is non-empty, but
                // it is put into deviceInfo either way; org.json drops a key whose value is null.
                if (UUIDManager.uuid != null && !UUIDManager.uuid.isEmpty()) {
                    FilesUtil.SaveData(context, "hrsdk_files_tool", UUIDManager.uuid);
                }
                deviceInfo.put("guid", UUIDManager.uuid);
                deviceInfo.put("CacheGuid", AppConfig.cacheGuid);
                deviceInfo.put("version", versionCode);
                body.put("deviceInfo", deviceInfo);
            }
        } catch (JSONException e) {
            HRLogUtil.e("UpdateManager,JSONException: " + e.getMessage());
        }
        // Each call builds a fresh client with a 5 second connect timeout and no other timeouts
        // set here.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5L, TimeUnit.SECONDS).build();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        Request request = new Request.Builder().post(requestBody).url(activateUrl).build();
        Call call = client.newCall(request);
        // enqueue runs the request on the client's own threads. UpdateCheckCallback gets type, the
        // app name and the version code so it can handle the reply without re-reading them.
        call.enqueue(new UpdateCheckCallback(context, type, gameName, versionCode));//处理接口返回的结果
    }

    /**
     * Failure reaches the listener only for a null context or a failed request. On success the
     * listener is handed on to AdvPlanManager.loadAdvPlan, which decides what to report.
     */
    public void init(Context context, boolean isDebug, hrsdkListener listener) {
        HRLogUtil.setDebug(isDebug);
        if (context == null) {
            if (listener != null) {
                listener.onFail("init fail,because context null !");
            }
            HRLogUtil.e("init context null !");
            return;
        }
        // Set before the request starts, so a later network error still leaves the SDK marked as
        // initialised.
        isInit = true;
        // productId must be an integer string in hrsdkConfig.properties, or parseInt throws before
        // any request is made.
        int productId = Integer.parseInt(PropertiesUtil.getString(context, "hrsdkConfig.properties", "productId"));
        JSONObject body = new JSONObject();
        try {
            body.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResponseParser parser = new ResponseParser();
        // The request target is the advServer value, the endpoint path, a run of dashes and the
        // JSON body joined into one string, which is given to HttpRequestTask with the parser and
        // callback.
        String advUrl = PropertiesUtil.getString(context, "hrsdkConfig.properties", "advServer") + "/advertisement/getByProductTest" + "------------------------------" + body.toString();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onError(int code, String errMsg) {
                if (listener != null) {
                    // Error code and message from the request task are folded into one failure
                    // text for the caller.
                    listener.onFail("init fail,code = " + code + ",errMsg = " + errMsg);
                }
            }

            @Override
            public void onSuccess(String body) {
                // The raw response is passed to AdvPlanManager. The enabledType flags and the
                // type4, type5 and type6 lists read by the load, show and recommended-game methods
                // are all held there.
                AdvPlanManager.getInstance().loadAdvPlan(context, body, listener);
            }
        };

        //获取服务端的广告配置
        MainThreadPoster.getInstance();
        // MainThreadPoster's instance is obtained on the calling thread just before this. The task
        // then runs on a new single-thread executor, so init returns at once.
        HttpRequestTask advRequestTask = new HttpRequestTask(parser, "POST", advUrl, callback);
        Executors.newSingleThreadExecutor().execute(advRequestTask);

    }

    /**
     * Pops the head of the rewardAdvId queue and plays it, but only if that ad's video is already
     * in the local cache.
     */
    public void showRewardVideo(Context context) {
        if (context == null) {
            HRLogUtil.e("show reward video failed,context is null");
            return;
        }
        if (rewardVideoListener == null) {
            HRLogUtil.e("HRRewardVideoListener is null,please call setRewardListener");
            return;
        }
        boolean loopVideos = AdvPlanManager.getInstance().loopVideos;
        PreferenceStore preferenceStore = new PreferenceStore(context, "hrsdk");
        // _default_ is the sentinel for no stored queue: either nothing was loaded yet or a
        // non-looping queue was used up.
        String savedAdvId = (String) preferenceStore.get("rewardAdvId", "_default_");
        if (savedAdvId.equals("_default_")) {
            rewardVideoListener.onRewardVideoPlayFailed("暂无广告");
            return;
        }
        // The adapter goes into a static field before the activity starts because the intent
        // carries only strings and ints, and the activity needs the listener to report play
        // events.
        HRRewardFullScreenActivity.adListener = new RewardVideoAdapter(rewardVideoListener);
        Intent intent = new Intent();
        // The activity is found by an action and a category built from the host package name
        // rather than by class name.
        intent.setAction(context.getPackageName() + ".hrVideoAdActivity");
        intent.addCategory(context.getPackageName() + ".hrRewardVideoAdActivity");
        Bundle extras = new Bundle();
        StringBuilder hrAdvIds = new StringBuilder();
        // Queue rotation: with stored "a,b,c", a is shown. When loopVideos is set the queue
        // becomes "b,c,a" so ids cycle; otherwise it becomes "b,c" so each id is shown once.
        if (savedAdvId.contains(",")) {
            String[] split = savedAdvId.split(",");
            savedAdvId = split[0];
            if (loopVideos) {
                for (int i = 1; i < split.length; i++) {
                    hrAdvIds.append(split[i]).append(",");
                }
                hrAdvIds.append(savedAdvId);
            } else {
                for (int i = 1; i < split.length; i++) {
                    hrAdvIds.append(split[i]).append(",");
                }
                hrAdvIds.deleteCharAt(hrAdvIds.length() - 1);
            }
            preferenceStore.put("rewardAdvId", hrAdvIds.toString());
        } else {
            // A single stored id stays for the next show when looping; otherwise the key is
            // removed, so the next show reports no ad.
            if (!loopVideos) {
                SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                editor.remove("rewardAdvId");
                editor.apply();
            }
        }
        AdvPlanManager manager = AdvPlanManager.getInstance();
        // The sort runs in place on the shared type4Advs list, so every later reader sees the new
        // order; the match below is by id.
        Collections.sort(manager.type4Advs, new AdvSortComparator(manager));
        List<AdvInfo> reward_advs = manager.type4Advs;
        // Every entry whose id equals the popped id is handled. With no match, nothing starts and
        // no callback is made.
        for (int i = 0; i < reward_advs.size(); i++) {
            if (reward_advs.get(i).getAdvId().equals(savedAdvId)) {
                String md5 = reward_advs.get(i).getMd5();
                // The cached video is named by the MD5 of the ad's md5 value, and its icon by the
                // MD5 of "icon" plus that value.
                File localFile = new File(FileUtil.getCacheDir(context, "hrRewardVideo"), MD5Util.getStrMD5(md5));
                // Only a file that passes the MD5 check is played; otherwise the listener hears
                // the ad is still loading, though its id has already left the queue.
                boolean videoIsExistByMD5 = FileUtil.checkLocalVideoIsExistByMD5(md5, localFile);
                if (videoIsExistByMD5) {
                    File iconFile = new File(FileUtil.getCacheDir(context, "hrRewardVideo"), MD5Util.getStrMD5("icon" + md5));
                    extras.putString("iconPath", iconFile.getPath());
                    extras.putString("gameName", reward_advs.get(i).getName());
                    extras.putString("url", reward_advs.get(i).getUrl());
                    extras.putString("introduction", reward_advs.get(i).getIntroduction());
                    extras.putString("packageName", reward_advs.get(i).getPackageName());
                    extras.putInt("productId", reward_advs.get(i).getProductId());
                    extras.putString("path", localFile.getPath());
                    extras.putString("md5", reward_advs.get(i).getMd5());
                    extras.putString("planId", reward_advs.get(i).getPlanId());
                    extras.putString("advId", reward_advs.get(i).getAdvId());
                    intent.putExtras(extras);
                    context.startActivity(intent);
                } else {
                    rewardVideoListener.onRewardVideoPlayFailed("广告还在加载中");
                }
            }
        }
    }

    /**
     * Adds the next batch of reward ad ids to the rewardAdvId queue, at most initTimesForVideos
     * ids per call, taken from the sorted type4 plan.
     */
    public void loadRewardVideo(Context context) {
        if (context == null) {
            if (rewardVideoListener != null) {
                rewardVideoListener.onRewardVideoLoadFailed("null", "load reward video fail,because context null !");
            }
            return;
        }
        if (rewardVideoListener == null) {
            HRLogUtil.e("HRRewardVideoListener null,please init HRRewardVideoListener");
            return;
        }
        // Reward ads count as available if any flag in AdvPlanManager.enabledType4 is true; an
        // empty list counts as disabled.
        boolean isShow = false;
        if (!AdvPlanManager.enabledType4.isEmpty()) {
            for (Boolean aBoolean : AdvPlanManager.enabledType4) {
                if (aBoolean) {
                    isShow = true;
                    break;
                }
            }
        }
        String errMsg;
        if (isShow) {
            int initTimesForVideos = AdvPlanManager.getInstance().initTimesForVideos;
            AdvPlanManager manager = AdvPlanManager.getInstance();
            Collections.sort(manager.type4Advs, new AdvSortComparator(manager));
            List<AdvInfo> reward_advs = manager.type4Advs;
            // rewardList is copied from the sorted plan only once and then shrinks as batches are
            // taken, so each call continues where the previous one stopped.
            if (AdvCache.rewardList == null) {
                AdvCache.rewardList = new ArrayList<>();
                AdvCache.rewardList.addAll(reward_advs);
            }
            StringBuilder hrAdvIds = new StringBuilder();
            PreferenceStore preferenceStore = new PreferenceStore(context, "hrsdk");
            // When a fresh fill is pending, the stored queue is cleared first so the new batch
            // replaces it rather than extending it.
            if (AdvCache.rewardPending) {
                SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                editor.remove("rewardAdvId");
                editor.apply();
            }
            // Small plan: if the whole plan fits in one batch, every id is queued at once, but
            // only while pending. Otherwise control falls through to the all-loaded failure.
            if (reward_advs.size() <= initTimesForVideos) {
                if (AdvCache.rewardPending) {
                    for (int i = 0; i < reward_advs.size(); i++) {
                        AdvCache.appendAdvId(context, reward_advs, i, hrAdvIds, rewardVideoListener);
                    }
                    AdvCache.rewardPending = false;
                    // The last character is dropped so the stored queue has no trailing separator
                    // before the first id is split off by the show method.
                    hrAdvIds.deleteCharAt(hrAdvIds.length() - 1);
                    preferenceStore.put("rewardAdvId", hrAdvIds.toString());
                    return;
                }
            } else if (AdvCache.rewardList.size() > 0) {
                String savedRewardAdvIds = (String) preferenceStore.get("rewardAdvId", "_default_");
                if (AdvCache.rewardList.size() <= initTimesForVideos) {
                    for (int i = 0, n = AdvCache.rewardList.size(); i < n; i++) {
                        AdvCache.appendAdvId(context, AdvCache.rewardList, 0, hrAdvIds, rewardVideoListener);
                        AdvCache.rewardList.remove(0);
                    }
                } else {
                    // Removing index 0 after each append keeps the next unqueued ad at the front,
                    // so ids are never queued twice from this list.
                    for (int i = 0; i < initTimesForVideos; i++) {
                        AdvCache.appendAdvId(context, AdvCache.rewardList, 0, hrAdvIds, rewardVideoListener);
                        AdvCache.rewardList.remove(0);
                    }
                }
                hrAdvIds.deleteCharAt(hrAdvIds.length() - 1);
                // Ids still waiting from earlier batches are kept and the new ones are added after
                // a comma; _default_ means no queue exists, so the batch is stored alone.
                preferenceStore.put("rewardAdvId", savedRewardAdvIds.equals("_default_") ? hrAdvIds.toString() : savedRewardAdvIds + "," + hrAdvIds.toString());
                // Clearing the flag makes the next call extend the queue instead of wiping it.
                AdvCache.rewardPending = false;
                return;
            }
            // Reached when the plan is small and no fill is pending, or when the remaining list is
            // already empty.
            errMsg = "已经加载完所有广告";
        } else {
            errMsg = "暂时无可用的激励视频";
        }
        rewardVideoListener.onRewardVideoLoadFailed("null", errMsg);
    }

    /**
     * Uses the same rotation as showRewardVideo, on interstitialAdvId and type6Advs, but starts
     * the activity by explicit class name and does no local file check.
     */
    public void showInterstitialAdv(Context context) {
        if (context == null) {
            HRLogUtil.e("show InterstitialAdv failed,context is null");
            return;
        }
        if (interstitialListener == null) {
            HRLogUtil.e("HRInterstitialListener is null,please call setInterstitialListener");
            return;
        }
        boolean loopVideos = AdvPlanManager.getInstance().loopVideos;
        PreferenceStore preferenceStore = new PreferenceStore(context, "hrsdk");
        String savedAdvId = (String) preferenceStore.get("interstitialAdvId", "_default_");
        if (savedAdvId.equals("_default_")) {
            interstitialListener.onInterstitialShowFailed("暂无广告");
            return;
        }
        // Set before startActivity so the interstitial activity can report back through the
        // caller's listener.
        HRInterstitialActivity.adListener = new InterstitialAdapter(interstitialListener);
        Intent intent = new Intent();
        intent.setClassName(context, "com.brasaren.api.Interstitial.HRInterstitialActivity");
        Bundle extras = new Bundle();
        StringBuilder hrAdvIds = new StringBuilder();
        if (savedAdvId.contains(",")) {
            String[] split = savedAdvId.split(",");
            savedAdvId = split[0];
            if (loopVideos) {
                for (int i = 1; i < split.length; i++) {
                    hrAdvIds.append(split[i]).append(",");
                }
                hrAdvIds.append(savedAdvId);
            } else {
                for (int i = 1; i < split.length; i++) {
                    hrAdvIds.append(split[i]).append(",");
                }
                hrAdvIds.deleteCharAt(hrAdvIds.length() - 1);
            }
            preferenceStore.put("interstitialAdvId", hrAdvIds.toString());
        } else {
            if (!loopVideos) {
                SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                editor.remove("interstitialAdvId");
                editor.apply();
            }
        }
        AdvPlanManager manager = AdvPlanManager.getInstance();
        Collections.sort(manager.type6Advs, new AdvSortComparator(manager));
        List<AdvInfo> interstitial_advs = manager.type6Advs;
        for (int i = 0; i < interstitial_advs.size(); i++) {
            if (interstitial_advs.get(i).getAdvId().equals(savedAdvId)) {
                String icon = interstitial_advs.get(i).getIcon();
                String bigIcon = interstitial_advs.get(i).getBigIcon();
                // onInterstitialShow fires before the activity starts. Both image paths use the
                // MD5 of the ad id plus the image value, and the files are not checked for
                // existence.
                interstitialListener.onInterstitialShow();
                File iconFile = new File(FileUtil.getCacheDir(context, "hrInterstitialAdv"), MD5Util.getStrMD5(savedAdvId + icon));
                File bigIconFile = new File(FileUtil.getCacheDir(context, "hrInterstitialAdv"), MD5Util.getStrMD5(savedAdvId + bigIcon));
                extras.putString("iconPath", iconFile.getPath());
                extras.putString("gameName", interstitial_advs.get(i).getName());
                extras.putString("url", interstitial_advs.get(i).getUrl());
                extras.putString("introduction", interstitial_advs.get(i).getIntroduction());
                extras.putString("packageName", interstitial_advs.get(i).getPackageName());
                extras.putInt("productId", interstitial_advs.get(i).getProductId());
                extras.putString("md5", interstitial_advs.get(i).getMd5());
                extras.putString("planId", interstitial_advs.get(i).getPlanId());
                extras.putString("advId", interstitial_advs.get(i).getAdvId());
                extras.putString("bigIconPath", bigIconFile.getPath());
                intent.putExtras(extras);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Uses the same rotation and MD5 file check as showRewardVideo, on fullScreenAdvId and
     * type5Advs.
     */
    public void showFullScreenVideo(Context context) {
        if (context == null) {
            HRLogUtil.e("show full screen video failed,context is null");
            return;
        }
        if (fullScreenVideoListener == null) {
            HRLogUtil.e("HRFullScreenVideoListener is null,please call setFullScreenVideoListener");
            return;
        }
        boolean loopVideos = AdvPlanManager.getInstance().loopVideos;
        PreferenceStore preferenceStore = new PreferenceStore(context, "hrsdk");
        String savedAdvId = (String) preferenceStore.get("fullScreenAdvId", "_default_");
        if (savedAdvId.equals("_default_")) {
            fullScreenVideoListener.onFullScreenVideoPlayFailed("暂无广告");
            return;
        }
        // The full-screen activity reads its listener from this static field, so it must be set
        // before the intent is sent.
        HRFullScreenVideoActivity.adListener = new FullScreenVideoAdapter(fullScreenVideoListener);
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".hrVideoAdActivity");
        intent.addCategory(context.getPackageName() + ".hrFullScreenVideoAdActivity");
        Bundle extras = new Bundle();
        StringBuilder hrAdvIds = new StringBuilder();
        if (savedAdvId.contains(",")) {
            String[] split = savedAdvId.split(",");
            savedAdvId = split[0];
            if (loopVideos) {
                for (int i = 1; i < split.length; i++) {
                    hrAdvIds.append(split[i]).append(",");
                }
                hrAdvIds.append(savedAdvId);
            } else {
                for (int i = 1; i < split.length; i++) {
                    hrAdvIds.append(split[i]).append(",");
                }
                hrAdvIds.deleteCharAt(hrAdvIds.length() - 1);
            }
            preferenceStore.put("fullScreenAdvId", hrAdvIds.toString());
        } else {
            if (!loopVideos) {
                SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                editor.remove("fullScreenAdvId");
                editor.apply();
            }
        }
        AdvPlanManager manager = AdvPlanManager.getInstance();
        // type5Advs is shared with loadFullScreenVideo, which sorts it the same way before
        // batching.
        Collections.sort(manager.type5Advs, new AdvSortComparator(manager));
        List<AdvInfo> full_screen_advs = manager.type5Advs;
        for (int i = 0; i < full_screen_advs.size(); i++) {
            if (full_screen_advs.get(i).getAdvId().equals(savedAdvId)) {
                String md5 = full_screen_advs.get(i).getMd5();
                File localFile = new File(FileUtil.getCacheDir(context, "hrFullScreenVideo"), MD5Util.getStrMD5(md5));
                boolean videoIsExistByMD5 = FileUtil.checkLocalVideoIsExistByMD5(md5, localFile);
                if (videoIsExistByMD5) {
                    File iconFile = new File(FileUtil.getCacheDir(context, "hrFullScreenVideo"), MD5Util.getStrMD5("icon" + md5));
                    extras.putString("iconPath", iconFile.getPath());
                    extras.putString("gameName", full_screen_advs.get(i).getName());
                    extras.putString("url", full_screen_advs.get(i).getUrl());
                    extras.putString("introduction", full_screen_advs.get(i).getIntroduction());
                    extras.putString("packageName", full_screen_advs.get(i).getPackageName());
                    extras.putInt("productId", full_screen_advs.get(i).getProductId());
                    extras.putString("path", localFile.getPath());
                    extras.putString("md5", full_screen_advs.get(i).getMd5());
                    extras.putString("planId", full_screen_advs.get(i).getPlanId());
                    extras.putString("advId", full_screen_advs.get(i).getAdvId());
                    // Beyond the reward extras, the ad's closeTime is passed so the full-screen
                    // activity can use it.
                    extras.putInt("closeTime", full_screen_advs.get(i).getCloseTime());
                    intent.putExtras(extras);
                    context.startActivity(intent);
                } else {
                    fullScreenVideoListener.onFullScreenVideoPlayFailed("广告还在加载中");
                }
            }
        }
    }

    /**
     * Mirrors loadRewardVideo, using enabledType6, type6Advs, AdvCache.interstitialList,
     * interstitialPending and the interstitialAdvId key.
     */
    public void loadInterstitialAdv(Context context) {
        if (context == null) {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialLoadFailed("null", "load Interstitial fail,because context null !");
            }
            return;
        }
        if (interstitialListener == null) {
            HRLogUtil.e("HRInterstitialListener null,please init HRInterstitialListener");
            return;
        }
        boolean isShow = false;
        if (!AdvPlanManager.enabledType6.isEmpty()) {
            for (Boolean aBoolean : AdvPlanManager.enabledType6) {
                if (aBoolean) {
                    isShow = true;
                    break;
                }
            }
        }
        String errMsg;
        if (isShow) {
            int initTimesForVideos = AdvPlanManager.getInstance().initTimesForVideos;
            AdvPlanManager manager = AdvPlanManager.getInstance();
            Collections.sort(manager.type6Advs, new AdvSortComparator(manager));
            List<AdvInfo> interstitial_advs = manager.type6Advs;
            if (AdvCache.interstitialList == null) {
                AdvCache.interstitialList = new ArrayList<>();
                AdvCache.interstitialList.addAll(interstitial_advs);
            }
            StringBuilder hrAdvIds = new StringBuilder();
            PreferenceStore preferenceStore = new PreferenceStore(context, "hrsdk");
            if (AdvCache.interstitialPending) {
                SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                editor.remove("interstitialAdvId");
                editor.apply();
            }
            if (interstitial_advs.size() <= initTimesForVideos) {
                if (AdvCache.interstitialPending) {
                    for (int i = 0; i < interstitial_advs.size(); i++) {
                        AdvCache.appendAdvId(context, interstitial_advs, i, hrAdvIds, interstitialListener);
                    }
                    AdvCache.interstitialPending = false;
                    hrAdvIds.deleteCharAt(hrAdvIds.length() - 1);
                    preferenceStore.put("interstitialAdvId", hrAdvIds.toString());
                    return;
                }
            } else if (AdvCache.interstitialList.size() > 0) {
                // Read before the batch is built so existing queued ids come first in the stored
                // string.
                String savedInterstitialAdvIds = (String) preferenceStore.get("interstitialAdvId", "_default_");
                if (AdvCache.interstitialList.size() <= initTimesForVideos) {
                    for (int i = 0, n = AdvCache.interstitialList.size(); i < n; i++) {
                        AdvCache.appendAdvId(context, AdvCache.interstitialList, 0, hrAdvIds, interstitialListener);
                        AdvCache.interstitialList.remove(0);
                    }
                } else {
                    for (int i = 0; i < initTimesForVideos; i++) {
                        AdvCache.appendAdvId(context, AdvCache.interstitialList, 0, hrAdvIds, interstitialListener);
                        AdvCache.interstitialList.remove(0);
                    }
                }
                hrAdvIds.deleteCharAt(hrAdvIds.length() - 1);
                preferenceStore.put("interstitialAdvId", savedInterstitialAdvIds.equals("_default_") ? hrAdvIds.toString() : savedInterstitialAdvIds + "," + hrAdvIds.toString());
                AdvCache.interstitialPending = false;
                return;
            }
            errMsg = "已经加载完所有广告";
        } else {
            errMsg = "暂时无可用的激励视频";
        }
        interstitialListener.onInterstitialLoadFailed("null", errMsg);
    }

    /**
     * Mirrors loadRewardVideo, using enabledType5, type5Advs, AdvCache.fullScreenList,
     * fullScreenPending and the fullScreenAdvId key.
     */
    public void loadFullScreenVideo(Context context) {
        if (context == null) {
            if (fullScreenVideoListener != null) {
                fullScreenVideoListener.onFullScreenVideoLoadFailed("null", "load full screen video fail,because context null !");
            }
            return;
        }
        if (fullScreenVideoListener == null) {
            HRLogUtil.e("HRFullScreenVideoListener null,please init HRFullScreenVideoListener");
            return;
        }
        boolean isShow = false;
        if (!AdvPlanManager.enabledType5.isEmpty()) {
            for (Boolean aBoolean : AdvPlanManager.enabledType5) {
                if (aBoolean) {
                    isShow = true;
                    break;
                }
            }
        }
        String errMsg;
        if (isShow) {
            int initTimesForVideos = AdvPlanManager.getInstance().initTimesForVideos;
            AdvPlanManager manager = AdvPlanManager.getInstance();
            Collections.sort(manager.type5Advs, new AdvSortComparator(manager));
            List<AdvInfo> full_screen_advs = manager.type5Advs;
            if (AdvCache.fullScreenList == null) {
                AdvCache.fullScreenList = new ArrayList<>();
                AdvCache.fullScreenList.addAll(full_screen_advs);
            }
            StringBuilder hrAdvIds = new StringBuilder();
            PreferenceStore preferenceStore = new PreferenceStore(context, "hrsdk");
            if (AdvCache.fullScreenPending) {
                SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                editor.remove("fullScreenAdvId");
                editor.apply();
            }
            if (full_screen_advs.size() <= initTimesForVideos) {
                if (AdvCache.fullScreenPending) {
                    for (int i = 0; i < full_screen_advs.size(); i++) {
                        AdvCache.appendAdvId(context, full_screen_advs, i, hrAdvIds, fullScreenVideoListener);
                    }
                    AdvCache.fullScreenPending = false;
                    hrAdvIds.deleteCharAt(hrAdvIds.length() - 1);
                    preferenceStore.put("fullScreenAdvId", hrAdvIds.toString());
                    return;
                }
            } else if (AdvCache.fullScreenList.size() > 0) {
                // Read before the batch is built so ids still waiting to be shown stay ahead of
                // the new ones.
                String savedFullScreenAdvIds = (String) preferenceStore.get("fullScreenAdvId", "_default_");
                if (AdvCache.fullScreenList.size() <= initTimesForVideos) {
                    for (int i = 0, n = AdvCache.fullScreenList.size(); i < n; i++) {
                        AdvCache.appendAdvId(context, AdvCache.fullScreenList, 0, hrAdvIds, fullScreenVideoListener);
                        AdvCache.fullScreenList.remove(0);
                    }
                } else {
                    for (int i = 0; i < initTimesForVideos; i++) {
                        AdvCache.appendAdvId(context, AdvCache.fullScreenList, 0, hrAdvIds, fullScreenVideoListener);
                        AdvCache.fullScreenList.remove(0);
                    }
                }
                hrAdvIds.deleteCharAt(hrAdvIds.length() - 1);
                preferenceStore.put("fullScreenAdvId", savedFullScreenAdvIds.equals("_default_") ? hrAdvIds.toString() : savedFullScreenAdvIds + "," + hrAdvIds.toString());
                AdvCache.fullScreenPending = false;
                return;
            }
            errMsg = "已经加载完所有广告";
        } else {
            errMsg = "暂时无可用的激励视频";
        }
        fullScreenVideoListener.onFullScreenVideoLoadFailed("null", errMsg);
    }

    /**
     * type picks the presentation: 1 posts a dialog task, 2 starts AdvType2Activity and 3 posts a
     * more-games task. Each happens only if some flag in its enabledType list is true.
     */
    public void showRecommendedGame(Activity activity, int type) {
        switch (type) {
            case 1:
                boolean isShow1 = false;
                if (!AdvPlanManager.enabledType1.isEmpty()) {
                    for (Boolean aBoolean : AdvPlanManager.enabledType1) {
                        if (aBoolean) {
                            isShow1 = true;
                            break;
                        }
                    }
                }
                if (isShow1) {
                    // Posted through MainThreadPoster's handler rather than run inline on the
                    // caller's thread.
                    MainThreadPoster.getInstance().handler.post(new ShowDialogTask(activity));
                } else {
                    // With nothing enabled, the user sees a toast if init has run; otherwise only
                    // an error is logged.
                    if (getInstance().IsInit()) {
                        ToastUtil.showToast(activity, "没有更多游戏或稍后再试");
                    } else {
                        HRLogUtil.e("your not call init！！！！！！");
                    }
                }
                break;
            case 2:
                boolean isShow2 = false;
                if (!AdvPlanManager.enabledType2.isEmpty()) {
                    for (Boolean aBoolean : AdvPlanManager.enabledType2) {
                        if (aBoolean) {
                            isShow2 = true;
                            break;
                        }
                    }
                }
                if (isShow2) {
                    // Started directly from the given activity, not through the handler.
                    activity.startActivity(new Intent(activity, AdvType2Activity.class));
                } else {
                    if (getInstance().IsInit()) {
                        ToastUtil.showToast(activity, "没有更多游戏或稍后再试");
                    } else {
                        HRLogUtil.e("your not call init！！！！！！");
                    }
                }
                break;
            case 3:
                boolean isShow3 = false;
                if (!AdvPlanManager.enabledType3.isEmpty()) {
                    for (Boolean aBoolean : AdvPlanManager.enabledType3) {
                        if (aBoolean) {
                            isShow3 = true;
                            break;
                        }
                    }
                }
                if (isShow3) {
                    MainThreadPoster.getInstance().handler.post(new ShowMoreGamesTask(activity));
                } else {
                    if (getInstance().IsInit()) {
                        ToastUtil.showToast(activity, "没有更多游戏或稍后再试");
                    } else {
                        HRLogUtil.e("your not call init！！！！！！");
                    }
                }
                break;
            default:
                // Any type other than 1, 2 or 3 only logs an error.
                HRLogUtil.e("暂未有该类型的广告，请调用1、2、3");
        }

    }

    /**
     * Stores userId in the "hrsdk" preferences only after init has been called. The boxed value is
     * an Integer, so it is written with putInt.
     */
    public void login(Context context,int userId) {
        if (isInit) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("hrsdk", Context.MODE_PRIVATE);
            Object value = userId;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (value instanceof String) {
                editor.putString("userId", (String) value);
            } else if (value instanceof Long) {
                editor.putLong("userId", (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean("userId", (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat("userId", (Float) value);
            } else if (value instanceof Integer) {
                editor.putInt("userId", (Integer) value);
            }
            // apply writes to disk in the background, while the new value is visible at once to
            // later reads of the same preferences.
            editor.apply();
        } else {
            HRLogUtil.e("your not call init！！！！！！");
        }

    }
}
