/*
 * Holds one ad entry inside a server ad plan, as a plain data holder with public fields, getters
 * and no logic. It carries display data, scheduling values (frequency, sort, start time, open
 * flag), the ad type and the closable delay. Values arrive unchecked, so an advType outside 1..6
 * or a zero closeTime passes through as is.
 */
package com.brasaren.api.bean;

/**
 * 广告计划中的单条广告
 */
public class AdvInfoBean {
    /**
     * The getter keeps the leading underscore in its name, get_id.
     */
    public String _id;
    public int productId;
    public String name;
    public String introduction;
    public String icon;
    public String bigIcon;
    public String url;
    /**
     * frequency and sort are plain ints with no range enforced here.
     */
    public int frequency;
    public int sort;
    //开始时间（毫秒）
    public long time;
    /**
     * open is a bare boolean that defaults to false when never set.
     */
    public boolean open;
    //广告类型 1..6
    public int advType;
    public String md5;
    public String packageName;
    public String videosUrl;
    //可关闭时间（秒）
    public int closeTime;

    public String get_id() {
        return _id;
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIcon() {
        return icon;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public String getUrl() {
        return url;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getSort() {
        return sort;
    }

    public long getTime() {
        return time;
    }

    public boolean isOpen() {
        return open;
    }

    public int getAdvType() {
        return advType;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVideosUrl() {
        return videosUrl;
    }

    public int getCloseTime() {
        return closeTime;
    }
}
