/*
 * Success-or-failure callback pair, where only the failure side carries an error message.
 */
package com.brasaren.api.listener;

/**
 * 初始化结果回调
 */
public interface hrsdkListener {
    void onSuccess();

    void onFail(String errMsg);
}
