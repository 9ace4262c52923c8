/*
 * Describes one ad as used locally. It combines server fields with the local File locations of the
 * ad's icon and big image, and an APK name. Each instance is made from a Builder: set the needed
 * fields with chained setters, then call build(), which copies every builder field into a new
 * AdvInfo. Fields never set stay null for objects and 0 for ints.
 */
package com.brasaren.api.bean;

import java.io.File;

/**
 * 本地使用的广告信息，由 Builder 构建
 */
public class AdvInfo {
    public String planId;
    /**
     * bigIcon and icon are String image references. The images actually displayed by
     * AdvType2Activity come from the separate bigIconPath and iconPath files.
     */
    public String bigIcon;
    public String icon;
    public String introduction;
    public String name;
    public String url;
    /**
     * advId is a String while productId is an int, so the two cannot be compared or swapped
     * directly.
     */
    public String advId;
    public int productId;
    public int advType;
    public int sort;
    /**
     * md5 and packageName are stored as given; nothing in this class checks or derives them.
     */
    public String md5;
    public String packageName;
    public String videosUrl;
    /**
     * closeTime is copied as given, with no unit conversion here.
     */
    public int closeTime;
    /**
     * Local image files that AdvType2Activity passes to FileUtil.setImgByLocalFile.
     */
    public File iconPath;
    public File bigIconPath;
    /**
     * A plain file name string; nothing here derives it from url or packageName.
     */
    public String apkName;

    /**
     * Copies each builder field once, so later changes to the Builder do not alter an AdvInfo
     * already built.
     */
    public AdvInfo(Builder builder) {
        this.planId = builder.planId;
        this.bigIcon = builder.bigIcon;
        this.icon = builder.icon;
        this.introduction = builder.introduction;
        this.name = builder.name;
        this.url = builder.url;
        this.advId = builder.advId;
        this.productId = builder.productId;
        this.advType = builder.advType;
        this.sort = builder.sort;
        this.md5 = builder.md5;
        this.packageName = builder.packageName;
        this.videosUrl = builder.videosUrl;
        this.closeTime = builder.closeTime;
        this.iconPath = builder.iconPath;
        this.bigIconPath = builder.bigIconPath;
        this.apkName = builder.apkName;
    }

    public String getPlanId() {
        return planId;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getAdvId() {
        return advId;
    }

    public int getProductId() {
        return productId;
    }

    public int getAdvType() {
        return advType;
    }

    public int getSort() {
        return sort;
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

    public File getIconPath() {
        return iconPath;
    }

    public File getBigIconPath() {
        return bigIconPath;
    }

    public String getApkName() {
        return apkName;
    }

    /**
     * Every setter stores its value and returns this, so calls chain. Example: new
     * Builder().name("A").sort(2).build() gives an AdvInfo with name A, sort 2, and null or 0
     * everywhere else.
     */
    public static class Builder {
        public String planId;
        public String bigIcon;
        public String icon;
        public String introduction;
        public String name;
        public String url;
        public String advId;
        public int productId;
        public int advType;
        public int sort;
        public String md5;
        public String packageName;
        public String videosUrl;
        public int closeTime;
        public File iconPath;
        public File bigIconPath;
        public String apkName;

        public Builder planId(String planId) {
            this.planId = planId;
            return this;
        }

        public Builder bigIcon(String bigIcon) {
            this.bigIcon = bigIcon;
            return this;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder introduction(String introduction) {
            this.introduction = introduction;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder advId(String advId) {
            this.advId = advId;
            return this;
        }

        public Builder productId(int productId) {
            this.productId = productId;
            return this;
        }

        public Builder advType(int advType) {
            this.advType = advType;
            return this;
        }

        public Builder sort(int sort) {
            this.sort = sort;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder videosUrl(String videosUrl) {
            this.videosUrl = videosUrl;
            return this;
        }

        public Builder closeTime(int closeTime) {
            this.closeTime = closeTime;
            return this;
        }

        public Builder iconPath(File iconPath) {
            this.iconPath = iconPath;
            return this;
        }

        public Builder bigIconPath(File bigIconPath) {
            this.bigIconPath = bigIconPath;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        /**
         * Each call creates a fresh AdvInfo, so one Builder can produce several objects, each
         * taking the builder's values at that moment.
         */
        public AdvInfo build() {
            return new AdvInfo(this);
        }
    }
}
