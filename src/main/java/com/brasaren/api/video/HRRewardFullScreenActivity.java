/*
 * Shows one rewarded full-screen video ad for a game, with its data read from the Intent extras
 * into an AdInfo. onCreate inflates layouts found by name at runtime and wires their views into an
 * HRRewardVideoAdView. It attaches the Reward* handler classes for clicks, sound, video and
 * controller events, starts muted playback and slides in the bottom bar. Ad events from the view
 * go to the static adListener. A reward event also shows a RewardDialog, and a close event
 * finishes the activity. Callers set adListener before launch, and onDestroy clears it and
 * releases the player.
 */
package com.brasaren.api.video;

import ad.sdk.core.video.config.PlayerConfig;
import ad.sdk.core.video.dialog.RewardDialog;
import ad.sdk.core.video.handler.RewardAdClickListener;
import ad.sdk.core.video.handler.RewardBottomAnimationRunnable;
import ad.sdk.core.video.handler.RewardControllerListener;
import ad.sdk.core.video.handler.RewardDownloadClickListener;
import ad.sdk.core.video.handler.RewardIconClickListener;
import ad.sdk.core.video.handler.RewardSoundClickListener;
import ad.sdk.core.video.handler.RewardSwitchClickListener;
import ad.sdk.core.video.handler.RewardVideoListener;
import ad.sdk.core.video.listener.AdEventListener;
import ad.sdk.core.video.listener.DialogListener;
import ad.sdk.core.video.model.AdInfo;
import ad.sdk.core.video.model.DialogContent;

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
import com.brasaren.api.video.view.HRRewardVideoAdView;

import java.io.File;

public class HRRewardFullScreenActivity extends AppCompatActivity {
    /**
     * Static and shared by every instance. It must be set before the activity starts, and it is
     * cleared in onDestroy.
     */
    public static AdEventListener adListener;
    /**
     * Holds the ad data and views that the reward handler classes read and update.
     */
    public HRRewardVideoAdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up by name in the host package at runtime; getIdentifier returns 0
        // when a name does not exist.
        int layoutId = getResources().getIdentifier("hrsdk_rewardvideo_activity", "layout", getPackageName());
        setContentView(layoutId);
        DeviceUtil.HideSystemUi(this);
        FrameLayout frameLayout = findViewById(getResources().getIdentifier("hradv_rewardvideo_rootAd", "id", getPackageName()));
        // Absent string keys read as null and absent int keys as 0; no close time is read for this
        // ad.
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
        adView = new HRRewardVideoAdView(HRRewardFullScreenActivity.this);
        // Clears whatever the root holds so adView is its only child.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adView.setOnClickListener(new RewardAdClickListener(adView));
        adView.adInfo = adInfo;
        int contentLayoutId = getResources().getIdentifier("hrsdk_rewardvideo_layout", "layout", getPackageName());
        // With attachToRoot true, inflate returns the root, so contentView is adView itself and
        // the lookups below search inside it.
        View contentView = LayoutInflater.from(this).inflate(contentLayoutId, adView, true);
        adView.videoView = contentView.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_player", "id", getPackageName()));
        adView.soundSwitch = contentView.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_sound_switch", "id", getPackageName()));
        adView.countdownText = contentView.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_countdown", "id", getPackageName()));
        TextView switchButton = contentView.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_switch", "id", getPackageName()));
        LinearLayout bottomLayout = contentView.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_bottom_layout", "id", getPackageName()));
        // These views are looked up inside the bottom bar rather than the whole content.
        ImageView iconView = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_bottom_icon", "id", getPackageName()));
        TextView gameNameText = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_bottom_gameName", "id", getPackageName()));
        TextView introduceText = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_bottom_gameIntroduce", "id", getPackageName()));
        adView.downloadButton = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_bottom_downloadBtn", "id", getPackageName()));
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
        switchButton.setOnClickListener(new RewardSwitchClickListener(adView));
        iconView.setOnClickListener(new RewardIconClickListener(adView, this));
        adView.downloadButton.setOnClickListener(new RewardDownloadClickListener(adView, this));
        // slides the bottom bar up from below its own height
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(1000L);
        // The slide starts 500 ms after posting and lasts 1000 ms, so the bar is in place about
        // 1.5 s later; the runnable receives adView as well.
        bottomLayout.postDelayed(new RewardBottomAnimationRunnable(adView, bottomLayout, animation), 500L);
        // Makes the player container fill its parent in both directions.
        contentView.findViewById(getResources().getIdentifier("hrsdk_rewardvideo_relativePlayer", "id", getPackageName()))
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
        // Video and controller handlers here get only adView and switchButton, not adInfo.
        adView.videoView.setVideoListener(new RewardVideoListener(adView, switchButton));
        adView.videoView.setVideoController(controller);
        controller.setControllerListener(new RewardControllerListener(adView, switchButton));
        adView.soundSwitch.setOnClickListener(new RewardSoundClickListener(adView, this));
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
                // reward reached notice
                RewardDialog dialog = new RewardDialog();
                // The dialog is shown through this activity's fragment manager with an empty tag;
                // its listener and content fields are set right after show.
                dialog.show(HRRewardFullScreenActivity.this.getSupportFragmentManager(), "");
                // The empty anonymous listener overrides nothing.
                dialog.listener = new DialogListener() {};
                dialog.content = new DialogContent("\u674e\u6c0f\u795e\u9b54\u604b", "\u56de\u9996\u638f\u8089\u86cb\u8471\u9e21");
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
                HRRewardFullScreenActivity.this.finish();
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
