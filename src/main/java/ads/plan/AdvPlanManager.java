/*
 * Parses an ad-plan JSON response with Gson and, on the success code, rebuilds the per-type ad
 * lists and open flags, caches icon files and schedules a one-time popup. If the plan id differs
 * from the one stored in the "hrsdk" preferences, the received JSON is saved and parsed; otherwise
 * the saved copy is read back and parsed the same way. Each open ad becomes an AdvInfo whose cache
 * file names and apk name are MD5 hashes of its id joined with a URL, and types 1 to 3 request
 * icon downloads through downloadFile. The lists, advTime and the Timer live on the instance, the
 * flag lists are static, and every load overwrites them before the listener is told the result.
 */
package ads.plan;

import ads.ui.AdDialog;

import sdk.ads.core.data.prefs.PreferenceStore;
import ads.sdk.core.download.DownloadListener;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.brasaren.api.bean.AdvBean;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.bean.AdvInfoBean;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.listener.hrsdkListener;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.FilesUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告计划管理器
 */
public class AdvPlanManager {

    /**
     * Start of the popup window in epoch milliseconds, compared with System.currentTimeMillis() in
     * the timer task. Each ad with a nonzero time overwrites it, so the last one wins: times 0,
     * 5000, 0 leave 5000. Loads do not reset it, so a plan whose ads all have time 0 keeps the
     * value from an earlier load.
     */
    public long advTime = 0;
    //定时器
    public Timer timer = new Timer();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile AdvPlanManager instance = null;

    /**
     * Per-type open flags, appended in the order ads of that type appear in the plan. These lists
     * are static, so they are shared by every instance; each successful load clears and refills
     * them.
     */
    public static List<Boolean> enabledType1 = new ArrayList<>();
    public static List<Boolean> enabledType2 = new ArrayList<>();
    public static List<Boolean> enabledType3 = new ArrayList<>();
    public static List<Boolean> enabledType4 = new ArrayList<>();
    public static List<Boolean> enabledType5 = new ArrayList<>();
    public static List<Boolean> enabledType6 = new ArrayList<>();
    /**
     * Only ads whose isOpen() is true land in these lists, and each successful load refills them.
     */
    public List<AdvInfo> type1Advs = new ArrayList<>();//弹窗列表
    public List<AdvInfo> type2Advs = new ArrayList<>();
    public List<AdvInfo> type3Advs = new ArrayList<>();
    public List<AdvInfo> type4Advs = new ArrayList<>();
    public List<AdvInfo> type5Advs = new ArrayList<>();
    public List<AdvInfo> type6Advs = new ArrayList<>();

    /**
     * Both are copied from the plan data on every successful load, from whichever JSON that load
     * parses.
     */
    public int initTimesForVideos;
    public boolean loopVideos;

    /**
     * The lock is taken only while instance is still null, and the second check stops two racing
     * threads from each creating one. The class keeps the default public constructor, so other
     * instances can exist; they share the static flag lists but have their own ad lists and timer.
     */
    public static AdvPlanManager getInstance() {
        if (instance == null) {
            synchronized (AdvPlanManager.class) {
                if (instance == null) {
                    instance = new AdvPlanManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param jsonStr json字符串
     */
    public  void loadAdvPlan(Context context, String jsonStr, hrsdkListener listener) {
        // This store holds the id of the last plan seen, which decides below whether the received
        // JSON or the saved copy is used.
        PreferenceStore mPrefs = new PreferenceStore(context, "hrsdk");
        // Parsing and the switch on the code run outside the try, so an exception here reaches the
        // caller and neither listener callback runs.
        AdvBean advBean = new Gson().fromJson(jsonStr, AdvBean.class);
        // Only the success code does any work. The four known failure codes pass their own text to
        // onFail, and any other code is reported as "unknown," followed by the code.
        switch (advBean.getCode()) {
            case "操作成功":
                try {
                    // Everything from here to the catch is guarded, so an exception while
                    // processing ads is logged and onSuccess is still called.
                    String advPlanId = advBean.getData().getPlanId();
                    int duration = advBean.getData().getDuration();
                    // A reload replaces the previous plan: its ads, flags and popup timer.
                    timer.cancel();
                    // A cancelled java.util.Timer rejects new tasks with IllegalStateException, so
                    // a fresh Timer is needed before anything can be scheduled.
                    timer = new Timer();
                    // Both branches below append to these lists, so they must start empty.
                    // Clearing the static flag lists also empties them for every other instance.
                    for (List<?> list : Arrays.asList(enabledType1, enabledType2, enabledType3, enabledType4, enabledType5,
                            enabledType6, type1Advs, type2Advs, type3Advs, type4Advs, type5Advs, type6Advs)) {
                        list.clear();
                    }
                    //新的广告计划
                    if (!mPrefs.get("advPlanId", "_default_").equals(advPlanId)) {
                        // The id is stored before the JSON is saved and before any ad is
                        // processed, so a later call with the same id takes the saved-copy path
                        // even if this pass stops early.
                        mPrefs.put("advPlanId", advPlanId);
                        // 加载文件，并设置他们是否可用
                        FilesUtil.SaveData(context, "hrsdk_local_avdInfo", jsonStr);
                        initTimesForVideos = advBean.getData().getInitTimesForVideos();
                        loopVideos = advBean.getData().isLoopVideos();
                        List<AdvInfoBean> advsList = advBean.getData().getAdvs();
                        // Ads are handled in plan order. Every ad of type 1 to 6 adds one flag,
                        // open or not, while only open ads become AdvInfo entries. Ads of any
                        // other type get neither.
                        for (int j = 0; j < advsList.size(); j++) {
                            String icon = advsList.get(j).getIcon();
                            String introduction = advsList.get(j).getIntroduction();
                            String name = advsList.get(j).getName();
                            String url = advsList.get(j).getUrl();
                            String bigIcon = advsList.get(j).getBigIcon();
                            String advId = advsList.get(j).get_id();
                            int productId = advsList.get(j).getProductId();
                            int sort = advsList.get(j).getSort();
                            // A zero time is treated as unset and leaves advTime unchanged.
                            if (advsList.get(j).getTime() != 0)
                                advTime = advsList.get(j).getTime();
                            boolean isOpen = advsList.get(j).isOpen();
                            int advType = advsList.get(j).getAdvType();
                            String md5 = advsList.get(j).getMd5();
                            String packageName = advsList.get(j).getPackageName();
                            String videosUrl = advsList.get(j).getVideosUrl();
                            int closeTime = advsList.get(j).getCloseTime();
                            switch (advType) {
                                case 1:
                                    enabledType1.add(isOpen);
                                    break;
                                case 2:
                                    enabledType2.add(isOpen);
                                    break;
                                case 3:
                                    enabledType3.add(isOpen);
                                    break;
                                case 4:
                                    enabledType4.add(isOpen);
                                    break;
                                case 5:
                                    enabledType5.add(isOpen);
                                    break;
                                case 6:
                                    enabledType6.add(isOpen);
                                    break;
                            }
                            // Closed ads stop here after their flag is recorded, so the typeNAdvs
                            // lists hold only open ads.
                            if (isOpen) {
                                AdvInfo.Builder builder = new AdvInfo.Builder();
                                builder.planId(advPlanId).bigIcon(bigIcon).icon(icon).introduction(introduction).name(name).url(url)
                                        .advId(advId).productId(productId).advType(advType).sort(sort).md5(md5).packageName(packageName).videosUrl(videosUrl)
                                        .closeTime(closeTime);
                                File iconFilePath;
                                File bigIconFilePath;
                                switch (advType) {
                                    case 1:
                                        // The file name is the MD5 of advId joined with the icon
                                        // URL. The same ad with an unchanged URL maps to the same
                                        // file, which downloadFile then skips, while a new URL
                                        // gives a new file.
                                        iconFilePath = new File(FileUtil.getCacheDir(context, "hrAdvType1"), MD5Util.getStrMD5(advId + icon));
                                        bigIconFilePath = new File(FileUtil.getCacheDir(context, "hrAdvType1"), MD5Util.getStrMD5(advId + bigIcon));
                                        // Only a name is derived here, the MD5 of advId joined
                                        // with the ad URL plus ".apk"; nothing is downloaded for
                                        // it in this class.
                                        builder.iconPath(iconFilePath).bigIconPath(bigIconFilePath).apkName(MD5Util.getStrMD5(advId + url) + ".apk");
                                        AdvInfo advInfo = builder.build();
                                        type1Advs.add(advInfo);
                                        // The AdvInfo is added before its files are requested, so
                                        // its paths can point at files that do not exist yet.
                                        downloadFile(bigIcon, bigIconFilePath);
                                        downloadFile(icon, iconFilePath);
                                        break;
                                    case 2:
                                        iconFilePath = new File(FileUtil.getCacheDir(context, "hrAdvType2"), MD5Util.getStrMD5(advId + icon));
                                        bigIconFilePath = new File(FileUtil.getCacheDir(context, "hrAdvType2"), MD5Util.getStrMD5(advId + bigIcon));
                                        builder.iconPath(iconFilePath).bigIconPath(bigIconFilePath).apkName(MD5Util.getStrMD5(advId + url) + ".apk");
                                        AdvInfo advInfo2 = builder.build();
                                        type2Advs.add(advInfo2);
                                        downloadFile(bigIcon, bigIconFilePath);
                                        downloadFile(icon, iconFilePath);
                                        break;
                                    case 3:
                                        iconFilePath = new File(FileUtil.getCacheDir(context, "hrAdvType3"), MD5Util.getStrMD5(advId + icon));
                                        // Type 3 records a big-icon path like types 1 and 2, but
                                        // only its small icon is downloaded.
                                        bigIconFilePath = new File(FileUtil.getCacheDir(context, "hrAdvType3"), MD5Util.getStrMD5(advId + bigIcon));
                                        builder.iconPath(iconFilePath).bigIconPath(bigIconFilePath).apkName(MD5Util.getStrMD5(advId + url) + ".apk");
                                        AdvInfo advInfo3 = builder.build();
                                        type3Advs.add(advInfo3);
                                        downloadFile(icon, iconFilePath);
                                        break;
                                    case 4:
                                        // Types 4 to 6 get no local file paths and trigger no
                                        // downloads.
                                        AdvInfo advInfo4 = builder.build();
                                        type4Advs.add(advInfo4);
                                        break;
                                    case 5:
                                        AdvInfo advInfo5 = builder.build();
                                        type5Advs.add(advInfo5);
                                        break;
                                    case 6:
                                        AdvInfo advInfo6 = builder.build();
                                        type6Advs.add(advInfo6);
                                        break;
                                }
                            }

                        }
                        // The popup is scheduled only when at least one open type-1 ad exists.
                        // AdDialog is built from the context alone, so the list is not handed to
                        // it here.
                        if (type1Advs.size() > 0) {
                            // The window start is copied now, so the task keeps using this value
                            // whatever advTime becomes on later loads.
                            long time1 = advTime;
                            // Minutes to milliseconds: a duration of 5 gives 1000L * 300 = 300,000
                            // ms. The product duration * 60 is computed in int before it is
                            // widened to long.
                            long length = 1000L * (duration * 60);
                            //30秒后开始执行
                            long delay = 1000 * 30;
                            //执行间隔10秒
                            long period = 1000 * 10;
                            //定时器，每隔10s执行
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    long current = System.currentTimeMillis();
                                    // Before the window starts neither check matches, so the
                                    // task runs again 10 s later. From the start on, both checks
                                    // cancel the timer, so the task does its work once. When
                                    // current equals the window end, neither check matches.
                                    if (current > (time1 + length)) {
                                        //如果当前时间大于起始时间加上最大任务时长
                                        //终止定时器，本次任务结束
                                        timer.cancel();
                                    }
                                    // With time1 = 1,000,000 and length = 300,000, a run at
                                    // 1,150,000 shows the dialog, a run at 1,400,000 only cancels,
                                    // and a run at 900,000 does nothing and waits for the next
                                    // period.
                                    if (current >= time1 && (time1 + length) > current) {
                                        //仍在广告时长内
                                        timer.cancel();
                                        // Timer threads have no Looper. prepare() gives this
                                        // thread a message queue for the dialog, and loop() does
                                        // not return until that Looper quits, so this run holds
                                        // the timer thread until the dialog is dismissed.
                                        Looper.prepare();
                                        //显示一次弹窗
                                        AdDialog dialog = new AdDialog(context);
                                        // quitSafely ends Looper.loop() once the dialog closes,
                                        // which lets run() return and frees the timer thread.
                                        dialog.setOnDismissListener(d -> Looper.myLooper().quitSafely());
                                        dialog.show();
                                        Looper.loop();
                                    }
                                }

                            }, delay, period);
                        }
                    } else {
                        // 加载文件，并设置他们是否可用
                        byte[] jsonStrByte = FilesUtil.getDataByte(context, "hrsdk_local_avdInfo");
                        // With no saved copy the plan just received, which has the same id, is read.
                        if (jsonStrByte == null) jsonStrByte = jsonStr.getBytes();
                        // The bytes are decoded with the platform default charset, and
                        // jsonStr.getBytes() above encodes with the same one.
                        String jsonLocalStr = new String(jsonStrByte);
                        // The saved copy is parsed here, not jsonStr, so the ads, flags and
                        // durations come from the stored plan even when the received JSON carries
                        // newer details under the same id.
                        AdvBean localAdvBean = new Gson().fromJson(jsonLocalStr, AdvBean.class);
                        // The plan id stamped on each AdvInfo in this branch comes from the saved
                        // copy.
                        String advPlanId2 = localAdvBean.getData().getPlanId();
                        int duration2 = localAdvBean.getData().getDuration();
                        initTimesForVideos = localAdvBean.getData().getInitTimesForVideos();
                        loopVideos = localAdvBean.getData().isLoopVideos();
                        List<AdvInfoBean> advsList2 = localAdvBean.getData().getAdvs();
                        // Same per-ad handling as the new-plan branch: one flag per ad of type 1
                        // to 6, and AdvInfo entries plus file requests only for open ads.
                        for (int j = 0; j < advsList2.size(); j++) {
                            String icon = advsList2.get(j).getIcon();
                            String introduction = advsList2.get(j).getIntroduction();
                            String name = advsList2.get(j).getName();
                            String url = advsList2.get(j).getUrl();
                            String bigIcon = advsList2.get(j).getBigIcon();
                            String advId = advsList2.get(j).get_id();
                            int productId = advsList2.get(j).getProductId();
                            int sort = advsList2.get(j).getSort();
                            if (advsList2.get(j).getTime() != 0)
                                advTime = advsList2.get(j).getTime();
                            boolean isOpen = advsList2.get(j).isOpen();
                            int advType = advsList2.get(j).getAdvType();
                            String md5 = advsList2.get(j).getMd5();
                            String packageName = advsList2.get(j).getPackageName();
                            String videosUrl = advsList2.get(j).getVideosUrl();
                            int closeTime = advsList2.get(j).getCloseTime();
                            switch (advType) {
                                case 1:
                                    enabledType1.add(isOpen);
                                    break;
                                case 2:
                                    enabledType2.add(isOpen);
                                    break;
                                case 3:
                                    enabledType3.add(isOpen);
                                    break;
                                case 4:
                                    enabledType4.add(isOpen);
                                    break;
                                case 5:
                                    enabledType5.add(isOpen);
                                    break;
                                case 6:
                                    enabledType6.add(isOpen);
                                    break;
                            }
                            if (isOpen) {
                                AdvInfo.Builder builder = new AdvInfo.Builder();
                                builder.planId(advPlanId2).bigIcon(bigIcon).icon(icon).introduction(introduction).name(name).url(url)
                                        .advId(advId).productId(productId).advType(advType).sort(sort).md5(md5).packageName(packageName).videosUrl(videosUrl)
                                        .closeTime(closeTime);
                                File iconFilePath;
                                File bigIconFilePath;
                                switch (advType) {
                                    case 1:
                                        iconFilePath = new File(FileUtil.getCacheDir(context, "hrAdvType1"), MD5Util.getStrMD5(advId + icon));
                                        bigIconFilePath = new File(FileUtil.getCacheDir(context, "hrAdvType1"), MD5Util.getStrMD5(advId + bigIcon));
                                        builder.iconPath(iconFilePath).bigIconPath(bigIconFilePath).apkName(MD5Util.getStrMD5(advId + url) + ".apk");
                                        AdvInfo advInfo = builder.build();
                                        type1Advs.add(advInfo);
                                        downloadFile(bigIcon, bigIconFilePath);
                                        downloadFile(icon, iconFilePath);
                                        break;
                                    case 2:
                                        iconFilePath = new File(FileUtil.getCacheDir(context, "hrAdvType2"), MD5Util.getStrMD5(advId + icon));
                                        bigIconFilePath = new File(FileUtil.getCacheDir(context, "hrAdvType2"), MD5Util.getStrMD5(advId + bigIcon));
                                        builder.iconPath(iconFilePath).bigIconPath(bigIconFilePath).apkName(MD5Util.getStrMD5(advId + url) + ".apk");
                                        AdvInfo advInfo2 = builder.build();
                                        type2Advs.add(advInfo2);
                                        downloadFile(bigIcon, bigIconFilePath);
                                        downloadFile(icon, iconFilePath);
                                        break;
                                    case 3:
                                        iconFilePath = new File(FileUtil.getCacheDir(context, "hrAdvType3"), MD5Util.getStrMD5(advId + icon));
                                        bigIconFilePath = new File(FileUtil.getCacheDir(context, "hrAdvType3"), MD5Util.getStrMD5(advId + bigIcon));
                                        builder.iconPath(iconFilePath).bigIconPath(bigIconFilePath).apkName(MD5Util.getStrMD5(advId + url) + ".apk");
                                        AdvInfo advInfo3 = builder.build();
                                        type3Advs.add(advInfo3);
                                        downloadFile(icon, iconFilePath);
                                        break;
                                    case 4:
                                        AdvInfo advInfo4 = builder.build();
                                        type4Advs.add(advInfo4);
                                        break;
                                    case 5:
                                        AdvInfo advInfo5 = builder.build();
                                        type5Advs.add(advInfo5);
                                        break;
                                    case 6:
                                        AdvInfo advInfo6 = builder.build();
                                        type6Advs.add(advInfo6);
                                        break;
                                }
                            }

                        }
                        // The popup timing matches the new-plan branch, with the duration taken
                        // from the saved copy.
                        if (type1Advs.size() > 0) {
                            long time1 = advTime;
                            long length = 1000L * (duration2 * 60);
                            //30秒后开始执行
                            long delay = 1000 * 30;
                            //执行间隔10秒
                            long period = 1000 * 10;
                            //定时器，每隔10s执行
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    long current = System.currentTimeMillis();
                                    if (current > (time1 + length)) {
                                        //如果当前时间大于起始时间加上最大任务时长
                                        //终止定时器，本次任务结束
                                        timer.cancel();
                                    }
                                    // Same window rule as above: one dialog inside [time1, time1 +
                                    // length), and a cancel with no dialog after the window.
                                    if (current >= time1 && (time1 + length) > current) {
                                        //仍在广告时长内
                                        timer.cancel();
                                        // This thread has no Looper yet because the task reaches
                                        // this point at most once per timer; a second prepare() on
                                        // the same thread would throw.
                                        Looper.prepare();
                                        AdDialog dialog = new AdDialog(context);
                                        dialog.setOnDismissListener(d -> Looper.myLooper().quitSafely());
                                        dialog.show();
                                        Looper.loop();
                                    }
                                }

                            }, delay, period);
                        }
                    }
                } catch (Exception e) {
                    // Only the message is logged. Lists may be partly filled at this point because
                    // entries are added ad by ad.
                    HRLogUtil.e("success,but exception :" + e.getMessage());
                }
                // Sits after the try, so the success code always ends in onSuccess, whether
                // processing finished or threw.
                listener.onSuccess();
                break;
            case "此产品没有广告数据":
                listener.onFail("此产品没有广告数据");
                break;
            case "此产品没有广告计划数据":
                listener.onFail("此产品没有广告计划数据");
                break;
            case "操作失败":
                listener.onFail("操作失败");
                break;
            case "参数错误":
                listener.onFail("参数错误");
                break;
            default:
                listener.onFail("unknown," + advBean.getCode());
                break;
        }
    }

    /**
     * 文件不存在时后台下载
     */
    public final void downloadFile(String url, File file) {
        // Any existing file at the path is reused as it is. Because the name encodes the ad id and
        // URL, a changed URL leads to a new download.
        if (file.exists()) return;
        // Progress is ignored and failures are only logged with the URL and target file, so
        // loadAdvPlan never learns whether a file arrived.
        OkhttpNetwork.DownloadFile(url, file, new DownloadListener() {

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onFailure(String message) {
                HRLogUtil.e("download onFailure,url = " + url + ",file = " + file + ",message :" + message);

            }
        });
    }

}
