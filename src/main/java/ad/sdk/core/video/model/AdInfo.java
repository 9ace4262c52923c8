package ad.sdk.core.video.model;

/**
 * The video ad shown by the video activities.
 */
public class AdInfo {
    //本地视频路径
    public String path;
    public String gameName;
    //apk下载地址
    public String url;
    //本地icon路径
    public String iconPath;
    public String introduction;
    public String packageName;
    public String md5;
    public String planId;
    public String advId;
    public int productId;
    //可关闭时间(秒)
    public int closeTime;
}
