/*
 * Receives the result of a WeChat payment and fans a successful purchase out to the Unity game and
 * several analytics trackers. The WeChat API object is built in onCreate and fed the launching
 * intent, and onNewIntent feeds it any later intent; either way the SDK calls back into onReq or
 * onResp. onResp reads the product key and trade number that UnityPlayerActivity holds in static
 * fields, notifies Unity, and then uses the product key to pick the event id and price sent to
 * each tracker. Every payment response ends with an alert and finish().
 */
package com.zentanex.hr.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.applog.GameReportHelper;
import com.brasaren.api.event.HRSdkEvent;
import com.zentanex.hr.UnityPlayerActivity;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String Wechat_App_ID = "";
    /**
     * Created in onCreate and reused by onNewIntent, which Android only delivers to an instance
     * that already exists, so it is set by then.
     */
    private IWXAPI api;
    /**
     * Product key copied from UnityPlayerActivity.BackDes on each successful payment; it both
     * selects the switch case and names the purchase in every report.
     */
    private String BackDes;
    /**
     * Trade number copied from UnityPlayerActivity.tradeNo at the same moment, passed only to
     * Tracking.setPayment.
     */
    private String tradeNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent parses the intent and calls onReq or onResp on this handler, so all payment
        // handling starts here or in onNewIntent.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent when this instance is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Logged before the type check, so errCode is logged for every response, not only
        // payments.
        Log.d("Unity", "onPayFinish, errCode = " + resp.errCode);

        // Responses of any other type fall through without an alert and without finish(), leaving
        // the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                showAlert(this, "支付成功");

                // The product key and trade number are read here, at callback time, so they must
                // have been set before the payment was started; a null key makes the String switch
                // below throw NullPointerException.
                BackDes = UnityPlayerActivity.BackDes;
                tradeNo = UnityPlayerActivity.tradeNo;
                Log.i("Unity", "BackDes_" + BackDes);
                // Sent before the switch, so Unity gets the callback even for a key with no case.
                // Example: key "OnBuyDiamond1" gives the message "OnBuyDiamond1/pay/1" to method
                // PayCallBack on object iapManager.
                UnityPlayer.UnitySendMessage("iapManager", "PayCallBack", BackDes + "/pay/1");
                // Collects the attributes of the PayGoods event; Good_Name is always the raw key,
                // and Good_price is set by whichever branch runs.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("Good_Name", BackDes);
                // Each case sends one fixed price to all four reports: MHLRBuyGoodEvent,
                // UMGameAgent.pay, GameReportHelper.onEventPurchase and Tracking.setPayment, plus
                // the map. Example: "OnBuyDiamond5" sends event id 1017 and amount 328 in every
                // call, and the map gets Good_price 328.
                switch (BackDes) {
                    case "OnBuySPDPet":
                        // Each known key maps to its own event id in the range 1003 to 1020 in
                        // this switch.
                        MHLRBuyGoodEvent(1008);
                        UMGameAgent.pay(12, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Pet",  "SPDPet", "WildGood4", 1, "ToutiaoWX", "￥", true, 12);
                        map.put("Good_price", 12);
                        // The amount is given with currency "CNY", matching the "￥" passed to
                        // GameReportHelper.
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 12); // 热云数据统计充值
                        break;
                    case "OnBuyOnlyNow":
                        MHLRBuyGoodEvent(1003);
                        UMGameAgent.pay(12, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Gift", "OnlyNow", "WildGood0", 1, "ToutiaoWX", "￥", true, 12);
                        map.put("Good_price", 12);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 12);
                        break;
                    case "OnBuyNewBiePack":
                        MHLRBuyGoodEvent(1004);
                        UMGameAgent.pay(6, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Gift", "NewBiePack", "WildGood1", 1, "ToutiaoWX", "￥", true, 6);
                        map.put("Good_price", 6);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 6);
                        break;
                    case "OnBuyAmateurPack":
                        MHLRBuyGoodEvent(1005);
                        UMGameAgent.pay(12, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Gift", "AmateurPack", "WildGood12", 1, "ToutiaoWX", "￥", true, 12);
                        map.put("Good_price", 12);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 12);
                        break;
                    case "OnBuyMasterPack":
                        MHLRBuyGoodEvent(1006);
                        UMGameAgent.pay(30, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Gift", "MasterPack", "WildGood13", 1, "ToutiaoWX", "￥", true, 30);
                        map.put("Good_price", 30);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 30);
                        break;
                    case "OnBuyVIPPack":
                        MHLRBuyGoodEvent(1007);
                        UMGameAgent.pay(12, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Gift", "VIPPack", "WildGood2", 1, "ToutiaoWX", "￥", true, 12);
                        map.put("Good_price", 12);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 12);
                        break;
                    case "OnBuyHealPet":
                        MHLRBuyGoodEvent(1009);
                        UMGameAgent.pay(30, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Pet", "HealPet", "WildGood5", 1, "ToutiaoWX", "￥", true, 30);
                        map.put("Good_price", 30);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 30);
                        break;
                    case "OnBuyMeercatPet":
                        MHLRBuyGoodEvent(1010);
                        UMGameAgent.pay(68, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Pet", "MeercatPet", "WildGood14", 1, "ToutiaoWX", "￥", true, 68);
                        map.put("Good_price", 68);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 68);
                        break;
                    case "OnBuyBlueDragonPack":
                        MHLRBuyGoodEvent(1011);
                        UMGameAgent.pay(128, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Pet", "BlueDragonPack", "WildGood11", 1, "ToutiaoWX", "￥", true, 128);
                        map.put("Good_price", 128);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 128);
                        break;
                    case "OnBuyRockSnailPack":
                        MHLRBuyGoodEvent(1012);
                        UMGameAgent.pay(128, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Gift", "RockSnailPack", "WildGood15", 1, "ToutiaoWX", "￥", true, 128);
                        map.put("Good_price", 128);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 128);
                        break;
                    case "OnBuyDiamond1":
                        MHLRBuyGoodEvent(1013);
                        UMGameAgent.pay(6, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Diamond", "60 Diamond", "WildGood6", 1, "ToutiaoWX", "￥", true, 6);
                        map.put("Good_price", 6);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 6);
                        break;
                    case "OnBuyDiamond2":
                        MHLRBuyGoodEvent(1014);
                        UMGameAgent.pay(30, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Diamond", "300 Diamond", "WildGood7", 1, "ToutiaoWX", "￥", true, 30);
                        map.put("Good_price", 30);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 30);
                        break;
                    case "OnBuyDiamond3":
                        MHLRBuyGoodEvent(1015);
                        UMGameAgent.pay(68, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Diamond", "680 Diamond", "WildGood8", 1, "ToutiaoWX", "￥", true, 68);
                        map.put("Good_price", 68);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 68);
                        break;
                    case "OnBuyDiamond4":
                        MHLRBuyGoodEvent(1016);
                        UMGameAgent.pay(128, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Diamond", "1280 Diamond", "WildGood9", 1, "ToutiaoWX", "￥", true, 128);
                        map.put("Good_price", 128);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 128);
                        break;
                    case "OnBuyDiamond5":
                        MHLRBuyGoodEvent(1017);
                        UMGameAgent.pay(328, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Diamond", "3280 Diamond", "WildGood10", 1, "ToutiaoWX", "￥", true, 328);
                        map.put("Good_price", 328);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 328);
                        break;
                    case "OnBuyDiamond6":
                        MHLRBuyGoodEvent(1018);
                        UMGameAgent.pay(648, BackDes, 1, 1, 2);
                        GameReportHelper.onEventPurchase("Diamond", "6480 Diamond", "WildGood17", 1, "TouTiaoZFB", "￥", true, 648);
                        map.put("Good_price", 648);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 648);
                        break;
                    case "OnBuyBoosterPack":
                        MHLRBuyGoodEvent(1019);
                        UMGameAgent.pay(30, BackDes, 1, 1,2);
                        GameReportHelper.onEventPurchase("Gift", "BoosterPack", "WildGood3", 1, "ToutiaoWX", "￥", true, 30);
                        map.put("Good_price", 30);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 30);
                        break;
                    case "OnBuyWhiteTigerPet":
                        MHLRBuyGoodEvent(1020);
                        UMGameAgent.pay(98, BackDes, 1, 1,2);
                        GameReportHelper.onEventPurchase("Gift", "WhiteTigerPack", "WildGood16", 1, "TouTiaoZFB", "￥", true, 98);
                        map.put("Good_price", 98);
                        Tracking.setPayment(tradeNo, "alipay", "CNY", 98);
                        break;
                    // An unknown key still reaches Unity and the PayGoods event, but with
                    // Good_price 0 and no call to the other trackers.
                    default:
                        map.put("Good_price", 0);
                        break;
                }
                // Runs after the switch, so a PayGoods event is recorded for every successful
                // payment, known key or not.
                MobclickAgent.onEventObject(this, "PayGoods", map);
            } else {
                // Any errCode other than ERR_OK, including user cancel, takes this branch; Unity
                // gets no message in this case.
                showAlert(this, "支付失败，请重试");
            }
            // Reached for both success and failure of a payment response, closing this activity
            // after the alert is shown.
            finish();
        }
    }

    /**
     * Adds one SDK event for the current device, using the UserDeviceId and GetNowTime() from
     * UnityPlayerActivity, so those must be usable whenever a payment succeeds.
     */
    private void MHLRBuyGoodEvent(int eventId) {
        HRSdkEvent.addSDKEvent(this, UnityPlayerActivity.UserDeviceId, eventId, UnityPlayerActivity.GetNowTime());
    }

    /**
     * Shortcut for an alert that has no dismiss listener.
     */
    private static void showAlert(Context context, String message) {
        showAlert(context, message, null);
    }

    /**
     * The dialog carries only the message and a Confirm button; with a null click listener,
     * Confirm simply dismisses it, which then calls the dismiss listener if one was given.
     */
    private static void showAlert(Context context, String message, DialogInterface.OnDismissListener listener) {

        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Confirm", null).
                setOnDismissListener(listener).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
