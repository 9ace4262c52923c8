/*
 * Launcher activity. On creation it stores a device identifier through UUIDManager and copies it
 * into UserDeviceId, then initialises hrsdk with itself and asks it to check for updates.
 * GetNowTime formats the current local time for callers outside this class.
 */
package com.zentanex.hr;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.brasaren.api.SdkIO.manager.UUIDManager;
import com.brasaren.api.hrsdk;
import com.brasaren.api.listener.hrsdkListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 游戏的启动 Activity：取设备 guid，初始化 SDK 并检查更新。
 */
public class UnityPlayerActivity extends Activity {
    // Unity 端发起支付前设置，支付回调里读取
    public static String BackDes = "";
    public static String tradeNo = "";
    public static String UserDeviceId = "";

    public static String GetNowTime() {
        // The pattern gives a 24-hour time with seconds, in the device's default locale and time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UUIDManager.SaveSdcard(this);
        // Read right after SaveSdcard, which is relied on to have filled UUIDManager.uuid.
        UserDeviceId = UUIDManager.uuid;
        Log.i("Unity", "UserDeviceId = " + UserDeviceId);
        hrsdk.getInstance().init(this, true, new hrsdkListener() {
            @Override
            public void onSuccess() {
                Log.i("Unity", "hrsdk init onSuccess");
            }

            @Override
            public void onFail(String msg) {
                Log.e("Unity", "hrsdk init onFail: " + msg);
            }
        });
        // Called right after init without waiting for onSuccess; passing true makes the check send
        // device info and call checkCallBack, as UpdateTest shows.
        hrsdk.getInstance().checkUpdate(this, true);
    }
}
