/*
 * Drives WXPayEntryActivity with pay results packed the way the WeChat SDK packs them, using
 * ServerTestBase's server. result() sends a PayResp through MMessageActV2, takes the intent that
 * Robolectric recorded instead of starting it, and adds the token extra. pay() sets the static
 * UnityPlayerActivity fields and builds the activity with that intent. The tests check the alert
 * text, that the activity finishes, the log lines written by the tracker and UnityPlayer stubs,
 * and any event posted to /event/addSDKEvent.
 */
package com.zentanex.hr.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brasaren.api.ServerTestBase;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zentanex.hr.UnityPlayerActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** WeChat's pay result, sent as WeChat sends it (the SDK's own MMessageActV2). */
public class WXPayEntryActivityTest extends ServerTestBase {
    /**
     * getNextStartedActivity consumes the recorded intent, so each call returns the intent of its
     * own send.
     */
    private Intent result(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.zentanex.hr";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(context, args);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    /**
     * The statics are set before setup(), because the tests read the alert right after setup
     * returns. ServerTestBase does not reset them, so every test sets all three here.
     */
    private ActivityController<WXPayEntryActivity> pay(String backDes, int errCode) {
        UnityPlayerActivity.BackDes = backDes;
        UnityPlayerActivity.tradeNo = "t1";
        UnityPlayerActivity.UserDeviceId = "d1";
        return Robolectric.buildActivity(WXPayEntryActivity.class, result(errCode)).setup();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Joins the log lines as "tag: msg" lines, so a test can look for a whole tag prefix such as
     * "UnityPlayer:".
     */
    private static String logs() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) s.append(item.tag).append(": ").append(item.msg).append('\n');
        return s.toString();
    }

    @Test
    public void failedPayAlertsAndFinishesReportingNothing() throws Exception {
        Activity activity = pay("OnBuyDiamond1", -2).get();
        assertEquals("支付失败，请重试", alert());
        assertTrue(activity.isFinishing());
        assertFalse(logs(), logs().contains("UnityPlayer:"));
        // Expects no request to reach the server within 500 ms.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void paidKnownProductTellsUnityTheTrackersAndTheServer() throws Exception {
        Activity activity = pay("OnBuyDiamond1", 0).get();
        assertEquals("支付成功", alert());
        assertTrue(activity.isFinishing());
        String logs = logs();
        // OnBuyDiamond1 is priced at 6, which shows up in each tracker's own type: money=6.0
        // (double), amount=6 (int) and Tracking's amount=6.0 (float). GameReportHelper's amount
        // ends its message, so "amount=6\n" matches only exactly 6, not 60.
        for (String s : new String[]{"UnitySendMessage: iapManager.PayCallBack(OnBuyDiamond1/pay/1)",
                "UMGameAgent: pay: money=6.0, item=OnBuyDiamond1", "GameReportHelper: onEventPurchase: type=Diamond",
                "amount=6\n", "Tracking: setPayment: transactionId=t1, paymentType=alipay, currency=CNY, amount=6.0",
                "MobclickAgent: onEventObject: PayGoods", "Good_price=6", "Good_Name=OnBuyDiamond1"}) {
            assertTrue(s, logs.contains(s));
        }
        // takeRequest skips any other requests that come first.
        JSONObject event = new JSONObject(takeRequest("/event/addSDKEvent").getBody().readUtf8());
        assertEquals(1013, event.getInt("eventId"));
        assertEquals("d1", event.getString("deviceId"));
        // The time must have the form yyyy-MM-dd HH:mm:ss, for example "2000-01-01 12:00:00".
        assertTrue(event.getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void paidUnknownProductRecordsPriceZeroAndNoEvent() throws Exception {
        pay("OnBuyNothing", 0);
        String logs = logs();
        assertTrue(logs, logs.contains("PayGoods") && logs.contains("Good_price=0"));
        // For an unknown product only the PayGoods event is recorded, with price 0. None of the
        // other three trackers is called, and no event goes to the server.
        assertFalse(logs, logs.contains("UMGameAgent:") || logs.contains("Tracking:") || logs.contains("GameReportHelper:"));
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void newIntentHandsTheSecondResultOn() throws Exception {
        // The first result is a failure with an empty BackDes; the success then arrives through
        // onNewIntent. Because BackDes is "", the callback message is just "/pay/1", which is why
        // the test looks for "PayCallBack(/pay/1)".
        ActivityController<WXPayEntryActivity> controller = pay("", -1);
        controller.newIntent(result(0));
        assertEquals("支付成功", alert());
        assertTrue(logs(), logs().contains("PayCallBack(/pay/1)"));
    }
}
