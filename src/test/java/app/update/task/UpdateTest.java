/*
 * Robolectric tests of the update check started by hrsdk.checkUpdate, run against a local test
 * server from ServerTestBase whose canned answer each case sets. They check the JSON body the
 * check posts and the scripts it hands to the game engine, read back from the Cocos2dxJsBridge log
 * tag. They also check the update dialog for optional and forced updates, and the download service
 * that fetches the APK, shows progress and a notification, and starts the installer. setUp resets
 * the singletons and static fields the flow keeps between calls, so each case starts as a first
 * check.
 */
package app.update.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasaren.api.HRApplication;
import com.brasaren.api.SdkIO.manager.UUIDManager;
import com.brasaren.api.SdkIO.service.DownloadService;
import com.brasaren.api.ServerTestBase;
import com.brasaren.api.hrsdk;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.update.dialog.UpdateDialog;
import app.update.util.ResourceIds;
import sdk.ads.core.app.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class UpdateTest extends ServerTestBase {
    /**
     * A server answer reporting version 1.0.4 with an APK URL. The closing brace is left off so
     * cases can append fields, or swap the version, before closing it. The app sends version 103;
     * answers of 1.0.3 and 1.0.2 give no update, while 1.0.4 does.
     */
    static final String NEWER = "{\"code\":\"查询成功\",\"version\":\"1.0.4\",\"url\":\"http://127.0.0.1:9003/files/g.apk\"";
    Activity activity;
    /**
     * The APK served as files/g.apk, compared byte for byte with the downloaded file.
     */
    final byte[] apk = new byte[300_000];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the singleton forces a fresh UpdateManager, so no apkUrl or dialog state
        // carries over from an earlier case.
        UpdateManager.instance = null;
        UpdateHelper.forceUpdate = false;
        // With no uuid and no cache guid, the first check sends an empty CacheGuid, as the first
        // case expects.
        UUIDManager.uuid = null;
        AppConfig.cacheGuid = "";
        // One nonzero byte means the content check after download compares more than the length.
        apk[7] = 7;
        files.put("g.apk", apk);
    }

    /**
     * Starts a check and returns the body the server received at /update/check. notify is passed
     * as the second checkUpdate argument, which decides whether device info is sent and whether
     * checkCallBack() is called.
     */
    String check(boolean notify) throws Exception {
        hrsdk.getInstance().checkUpdate(activity, notify);
        return takeRequest("/update/check").getBody().readUtf8();
    }

    /** The scripts handed to the engine, once there are n. */
    List<String> js(int n) throws Exception {
        // Waits for n log entries and strips the common call prefix, leaving for example
        // "forceUpdateCallBack('0')"; clearing the log afterwards makes the next call count only
        // new scripts.
        waitUntil(() -> ShadowLog.getLogsForTag("Cocos2dxJsBridge").size() >= n);
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJsBridge")) {
            scripts.add(item.msg.replace("evalString on GL: cc.AnysdkMgr.", ""));
        }
        ShadowLog.clear();
        return scripts;
    }

    /** The shown update dialog after an answer with a newer version. */
    UpdateDialog dialog() throws Exception {
        check(true);
        // A newer version reports forceUpdateCallBack('0'), while every no-update case sees '1'.
        assertEquals(Arrays.asList("checkCallBack()", "forceUpdateCallBack('0')"), js(2));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Runs the download service the update click started to its end; returns the install intent. */
    Intent download(UpdateDialog dialog) throws Exception {
        // The update button starts DownloadService rather than downloading itself; the case builds
        // and runs the service by hand because Robolectric does not run started services.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // The installer activity starting marks the end of the download.
        waitUntil(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals(100, dialog.progressBar.currentProgress);
        // The APK is saved in the external cache under the game name plus the version without
        // dots, so 1.0.4 gives HRGame104.apk.
        File file = new File(context.getExternalCacheDir(), "HRGame104.apk");
        assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a content URI from the app's FileProvider rather than a file
        // path.
        assertEquals("content://com.zentanex.hr.hrFileProvider/hrsdk_external_cache/HRGame104.apk", install.getData().toString());
        return install;
    }

    @Test
    public void checkPostsGameChannelAndDeviceInfoAndKeepsTheGuid() throws Exception {
        answer = "{\"code\":\"无历史版本\"}";
        // Fixed ANDROID_ID, IMEI and IMSI values, with the phone-state permission granted, so each
        // appears in the posted deviceInfo.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("imei1");
        shadowOf(tm).setSubscriberId("imsi1");
        String body = check(true);
        // The guid generated by the first check, kept for comparison with the second.
        String guid = UUIDManager.uuid;
        assertEquals("{\"game\":\"HRGame\",\"channel\":\"hr_official\",\"deviceInfo\":{\"imei\":\"imei1\",\"imsi\":\"imsi1\","
                + "\"oaid\":\"" + HRApplication.oaid + "\",\"androidId\":\"a1d\",\"osVersion\":\"" + Build.VERSION.RELEASE
                + "\",\"model\":\"" + Build.MODEL + "\",\"guid\":\"" + guid + "\",\"CacheGuid\":\"\",\"version\":103}}",
                body);
        // Clearing the in-memory uuid and cache guid simulates a new launch; the second check must
        // still send the same guid, now also as CacheGuid, so it is restored from somewhere other
        // than these two fields.
        UUIDManager.uuid = null;
        AppConfig.cacheGuid = "";
        body = check(true);
        assertTrue(body, body.endsWith("\"guid\":\"" + guid + "\",\"CacheGuid\":\"" + guid + "\",\"version\":103}}"));
        // With notify false, only game and channel are posted.
        assertEquals("{\"game\":\"HRGame\",\"channel\":\"hr_official\"}", check(false));
    }

    @Test
    public void eachAnswerReachesTheGameScript() throws Exception {
        // Each of these codes means no update: with notify true the engine gets checkCallBack()
        // and forceUpdateCallBack('1'), with notify false only the latter.
        for (String code : new String[]{"无历史版本", "版本查询错误", "参数错误", "维护中"}) {
            answer = "{\"code\":\"" + code + "\"}";
            check(true);
            assertEquals(code, Arrays.asList("checkCallBack()", "forceUpdateCallBack('1')"), js(2));
            check(false);
            assertEquals(code, Arrays.asList("forceUpdateCallBack('1')"), js(1));
        }
        // Versions equal to or older than the app's own also mean no update.
        for (String version : new String[]{"1.0.3", "1.0.2"}) {
            answer = NEWER.replace("1.0.4", version) + "}";
            check(false);
            assertEquals(version, Arrays.asList("forceUpdateCallBack('1')"), js(1));
        }
        answer = NEWER + "}";
        check(false);
        assertEquals(Arrays.asList("forceUpdateCallBack('0')"), js(1));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Even with notify false, a newer version shows the update dialog, exactly once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // With the server down the check fails, and only checkUpdateFailedCB() reaches the engine.
        server.shutdown();
        hrsdk.getInstance().checkUpdate(activity, true);
        assertEquals(Arrays.asList("checkUpdateFailedCB()"), js(1));
    }

    @Test
    public void updateDialogDownloadsWithProgressAndInstalls() throws Exception {
        answer = NEWER + "}";
        UpdateDialog dialog = dialog();
        // Without text or level in the answer, the dialog shows a default description and a
        // visible progress bar.
        assertEquals("发现新版本 1.0.4", text(dialog, "hrsdk_tv_title"));
        assertEquals("有新版本更新啦~", text(dialog, "hrsdk_tv_description"));
        assertEquals(View.VISIBLE, dialog.progressBar.getVisibility());
        dialog.updateButton.performClick();
        download(dialog);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download service's notification ends with its completion text.
        assertEquals("下载完成", shadowOf(nm).getNotification(DownloadService.NOTIFY_ID).extras.getString(Notification.EXTRA_TEXT));
        // For an optional update the close button is visible and dismisses the dialog.
        View close = dialog.findViewById(ResourceIds.getId(context, "hrsdk_ib_close"));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeLeftAndInstallsOnClick() throws Exception {
        // level 1 makes the update forced, and text replaces the default description.
        answer = NEWER + ",\"text\":\"t\",\"level\":1}";
        UpdateDialog dialog = dialog();
        assertEquals("t", text(dialog, "hrsdk_tv_description"));
        // A forced update hides the close button and ignores Back.
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.getId(context, "hrsdk_ib_close")).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        Button button = dialog.updateButton;
        button.performClick();
        // While the download runs, the button is disabled and shows a downloading label.
        assertFalse(button.isEnabled());
        assertEquals("后台下载中…", button.getText().toString());
        String url = UpdateManager.instance.apkUrl;
        UpdateManager.instance.apkUrl = "http://127.0.0.1:1/g.apk"; // nothing listens: the download fails
        // The failed download re-enables the button with its original label, so the user can
        // retry.
        Robolectric.buildService(DownloadService.class, shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(button::isEnabled);
        assertEquals("立即更新", button.getText().toString());
        // Restoring the real URL lets the retry succeed; the failure above shows the service reads
        // apkUrl from the UpdateManager singleton when it runs.
        UpdateManager.instance.apkUrl = url;
        button.performClick();
        Intent install = download(dialog);
        assertTrue(button.isEnabled());
        assertEquals("下载完成，点击安装", button.getText().toString());
        // After a completed download, a click opens the same installer intent again without
        // starting another download.
        button.performClick();
        assertEquals(install.getData(), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    static String text(UpdateDialog dialog, String id) {
        // Resource ids are looked up by name at runtime through ResourceIds.
        return ((TextView) dialog.findViewById(ResourceIds.getId(dialog.context, id))).getText().toString();
    }
}
