/*
 * Shows an interstitial ad whose ids, texts and local image paths arrive as intent extras. The
 * close button and the back key both go through close, which notifies the static listener and
 * finishes. Any other click reports a click event, starts the apk download when a url is present,
 * and later reports completion. The static listener is cleared in onDestroy, so it has to be set
 * again before each launch.
 */
package com.brasaren.api.Interstitial;

import ad.sdk.core.video.listener.AdEventListener;
import ads.sdk.core.download.DownloadCallback;
import ads.sdk.core.report.AdReporter;
import app.update.util.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.api.util.DownloadUtils;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.MD5Util;

import java.io.File;

/**
 * 插屏广告：大图、图标、名称、简介、下载按钮和关闭按钮，内容来自 hrsdk.showInterstitialAdv 的 extras
 */
public class HRInterstitialActivity extends Activity implements View.OnClickListener {
    public static AdEventListener adListener;
    public int closeId;
    public int productId;
    public String advId;
    public String planId;
    public String url;
    public String gameName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("hrsdk_interstitial_activity", "layout", getPackageName()));
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so every launch must supply
        // them.
        productId = bundle.getInt("productId");
        advId = bundle.getString("advId");
        planId = bundle.getString("planId");
        url = bundle.getString("url");
        gameName = bundle.getString("gameName");
        ImageView picView = findViewById(ResourceIds.getId(this, "hradv_interstitial_pic"));
        FileUtil.setImgByLocalFile(picView, new File(bundle.getString("bigIconPath")));
        ImageView iconView = findViewById(ResourceIds.getId(this, "hradv_interstitial_icon"));
        FileUtil.setImgByLocalFile(iconView, new File(bundle.getString("iconPath")));
        ((TextView) findViewById(ResourceIds.getId(this, "hradv_interstitial_gamename"))).setText(gameName);
        ((TextView) findViewById(ResourceIds.getId(this, "hradv_interstitial_introduction"))).setText(bundle.getString("introduction"));
        closeId = ResourceIds.getId(this, "hradv_interstitial_close");
        findViewById(closeId).setOnClickListener(this);
        picView.setOnClickListener(this);
        findViewById(ResourceIds.getId(this, "hradv_interstitial_download")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is matched by id; the picture and the download button both fall
        // through to the click path.
        if (view.getId() == closeId) {
            close();
            return;
        }
        if (adListener != null) {
            adListener.onAdClick();
        }
        // the download outlives this activity, so it runs on the application context
        Context context = getApplicationContext();
        // Type 1 marks a click and is sent even when there is no url to download.
        AdReporter.report(context, productId, advId, planId, 1);
        // The download starts only for a non-empty url; its file name hashes ad id plus url, so
        // repeated clicks on the same ad reuse one apk name.
        if (!TextUtils.isEmpty(url)) {
            // completion reports type 2
            new DownloadUtils(context, url, MD5Util.getStrMD5(advId + url) + ".apk", gameName, new DownloadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete() {
                    AdReporter.report(context, productId, advId, planId, 2);
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    public void close() {
        if (adListener != null) {
            adListener.onAdClose();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static field outlives every instance, so it is cleared to keep no reference to this
        // activity's listener.
        adListener = null;
    }
}
