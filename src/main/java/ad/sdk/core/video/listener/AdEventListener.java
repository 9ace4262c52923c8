package ad.sdk.core.video.listener;

/**
 * Events of a video ad.
 */
public interface AdEventListener {

    //开始播放
    void onAdShow();

    //播放失败
    void onAdError(int what, int extra);

    //播放完成
    void onReward();

    //点击
    void onAdClick();

    //关闭
    void onAdClose();
}
