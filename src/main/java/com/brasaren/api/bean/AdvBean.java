/*
 * Holds the ad plan returned by the server: a code string plus a DataBean with the plan id,
 * duration in minutes, video settings and the list of ads. Everything is public fields with plain
 * getters and no logic, so null or zero values pass through unchanged.
 */
package com.brasaren.api.bean;

import java.util.List;

/**
 * 服务端返回的广告计划
 */
public class AdvBean {
    public String code;
    public DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String planId;
        //广告时长（分钟）
        public int duration;
        public int initTimesForVideos;
        public boolean loopVideos;
        public List<AdvInfoBean> advs;

        public String getPlanId() {
            return planId;
        }

        public int getDuration() {
            return duration;
        }

        public int getInitTimesForVideos() {
            return initTimesForVideos;
        }

        public boolean isLoopVideos() {
            return loopVideos;
        }

        public List<AdvInfoBean> getAdvs() {
            return advs;
        }
    }
}
