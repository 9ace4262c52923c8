/*
 * Shows one full-screen video ad for a game, with its data read from the Intent extras into an
 * AdInfo. onCreate inflates layouts found by name at runtime and wires their views into an
 * HRFullScreenVideoAdView. It attaches the handler classes for clicks, sound, video and controller
 * events, starts muted playback and slides in the bottom bar. Ad events from the view go to the
 * static adListener, and a close event also finishes the activity. Callers set adListener before
 * launch. onDestroy clears it and releases the player, and the system bars are hidden again on
 * resume and on regaining focus.
 */
package com.brasaren.api.video;

import ad.sdk.core.video.config.PlayerConfig;
import ad.sdk.core.video.handler.FullScreenAdClickListener;
import ad.sdk.core.video.handler.FullScreenBottomAnimationRunnable;
import ad.sdk.core.video.handler.FullScreenControllerListener;
import ad.sdk.core.video.handler.FullScreenDownloadClickListener;
import ad.sdk.core.video.handler.FullScreenIconClickListener;
import ad.sdk.core.video.handler.FullScreenSoundClickListener;
import ad.sdk.core.video.handler.FullScreenSwitchClickListener;
import ad.sdk.core.video.handler.FullScreenVideoListener;
import ad.sdk.core.video.listener.AdEventListener;
import ad.sdk.core.video.model.AdInfo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.video.base.HRVideoAdController;
import com.brasaren.api.video.view.HRFullScreenVideoAdView;

import java.io.File;

public class HRFullScreenVideoActivity extends AppCompatActivity {
    /**
     * Static and shared by every instance. It must be set before the activity starts, and it is
     * cleared in onDestroy.
     */
    public static AdEventListener adListener;
    /**
     * Holds the ad data and views that the handler classes read and update.
     */
    public HRFullScreenVideoAdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up by name in the host package at runtime; getIdentifier returns 0
        // when a name does not exist.
        int layoutId = getResources().getIdentifier("hrsdk_fullscreenvideo_activity", "layout", getPackageName());
        setContentView(layoutId);
        DeviceUtil.HideSystemUi(this);
        FrameLayout frameLayout = findViewById(getResources().getIdentifier("hradv_fullscreenvideo_rootAd", "id", getPackageName()));
        // Absent string keys read as null and absent int keys as 0, so a missing closeTime becomes
        // 0.
        Bundle bundle = getIntent().getExtras();
        AdInfo adInfo = new AdInfo();
        adInfo.path = bundle.getString("path");
        adInfo.gameName = bundle.getString("gameName");
        adInfo.url = bundle.getString("url");
        adInfo.iconPath = bundle.getString("iconPath");
        adInfo.introduction = bundle.getString("introduction");
        adInfo.packageName = bundle.getString("packageName");
        adInfo.productId = bundle.getInt("productId");
        adInfo.md5 = bundle.getString("md5");
        adInfo.planId = bundle.getString("planId");
        adInfo.advId = bundle.getString("advId");
        adInfo.closeTime = bundle.getInt("closeTime");
        adView = new HRFullScreenVideoAdView(HRFullScreenVideoActivity.this);
        // Clears whatever the root holds so adView is its only child.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adView.setOnClickListener(new FullScreenAdClickListener(adView));
        adView.adInfo = adInfo;
        int contentLayoutId = getResources().getIdentifier("hrsdk_fullscreenvideo_layout", "layout", getPackageName());
        // With attachToRoot true, inflate returns the root, so contentView is adView itself and
        // the lookups below search inside it.
        View contentView = LayoutInflater.from(this).inflate(contentLayoutId, adView, true);
        adView.videoView = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_player", "id", getPackageName()));
        adView.soundSwitch = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_sound_switch", "id", getPackageName()));
        adView.countdownText = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_countdown", "id", getPackageName()));
        adView.rewardText = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_reward_text", "id", getPackageName()));
        TextView switchButton = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_switch", "id", getPackageName()));
        LinearLayout bottomLayout = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_bottom_layout", "id", getPackageName()));
        // These views are looked up inside the bottom bar rather than the whole content.
        ImageView iconView = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_bottom_icon", "id", getPackageName()));
        TextView gameNameText = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_bottom_gameName", "id", getPackageName()));
        TextView introduceText = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_bottom_gameIntroduce", "id", getPackageName()));
        adView.downloadButton = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_bottom_downloadBtn", "id", getPackageName()));
        // The icon comes from a local file path passed in the extras, not from a URL.
        FileUtil.setImgByLocalFile(iconView, new File(adInfo.iconPath));
        gameNameText.setText(adInfo.gameName);
        introduceText.setText(adInfo.introduction);
        TextView button;
        String buttonText;
        // Both branches choose the same button; only the label differs. It reads "打开试玩" when the
        // advertised package is installed and "立即下载" otherwise.
        if (ApkUtil.checkAppInstalled(this, adInfo.packageName)) {
            button = adView.downloadButton;
            buttonText = "打开试玩";
        } else {
            button = adView.downloadButton;
            buttonText = "立即下载";
        }
        button.setText(buttonText);
        switchButton.setOnClickListener(new FullScreenSwitchClickListener(adView));
        iconView.setOnClickListener(new FullScreenIconClickListener(adView, this));
        adView.downloadButton.setOnClickListener(new FullScreenDownloadClickListener(adView, this));
        // slides the bottom bar up from below its own height
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(1000L);
        // The slide starts 500 ms after posting and lasts 1000 ms, so the bar is in place about
        // 1.5 s later; the runnable receives adView as well.
        bottomLayout.postDelayed(new FullScreenBottomAnimationRunnable(adView, bottomLayout, animation), 500L);
        // Makes the player container fill its parent in both directions.
        contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_relativePlayer", "id", getPackageName()))
                .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The controller is hidden but still installed, so its listener receives player events.
        HRVideoAdController controller = new HRVideoAdController(this);
        controller.setVisibility(View.GONE);
        PlayerConfig config = new PlayerConfig();
        config.mute = true;
        // Playback starts muted; the sound switch's handler is attached further down.
        adView.videoView.setPlayerConfig(new PlayerConfig(config));
        adView.videoView.setUrl(adInfo.path);
        // Starts only if the view is not flagged paused and the player is not already playing.
        if (!adView.paused && !adView.videoView.isPlaying()) {
            adView.videoView.start();
        }
        // Video and controller handlers both get adView, adInfo and switchButton, so both can act
        // on the same switch control.
        adView.videoView.setVideoListener(new FullScreenVideoListener(adView, this, adInfo, switchButton));
        adView.videoView.setVideoController(controller);
        controller.setControllerListener(new FullScreenControllerListener(adView, adInfo, this, switchButton));
        adView.soundSwitch.setOnClickListener(new FullScreenSoundClickListener(adView, this));
        // Each callback null-checks the static listener, because onDestroy may already have
        // cleared it.
        adView.setAdEventListener(new AdEventListener() {
            @Override
            public void onAdShow() {
                if (adListener != null) {
                    adListener.onAdShow();
                }
            }

            @Override
            public void onAdError(int what, int extra) {
                if (adListener != null) {
                    adListener.onAdError(what, extra);
                }
            }


            @Override
            public void onReward() {
                if (adListener != null) {
                    adListener.onReward();
                }
            }

            @Override
            public void onAdClick() {
                if (adListener != null) {
                    adListener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                if (adListener != null) {
                    adListener.onAdClose();
                }
                // Closing the ad also ends the activity, after the caller has been told.
                HRFullScreenVideoActivity.this.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceUtil.HideSystemUi(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DeviceUtil.HideSystemUi(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field stops a finished ad from reaching the caller's listener.
        adListener = null;
        if (adView != null && adView.videoView != null) {
            adView.videoView.release();
        }
    }

    /**
     * Returns false without calling super, so key presses are not passed to the default Activity
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
