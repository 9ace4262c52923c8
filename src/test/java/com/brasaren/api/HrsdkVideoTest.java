/*
 * Covers reward video ads (type 4, ids starting with r) and full-screen video ads (type 5, ids
 * starting with f). Loads keep comma-separated queues under rewardAdvId and fullScreenAdvId and
 * download videos and icons into the hrRewardVideo and hrFullScreenVideo caches. A show starts an
 * activity only for a video whose file matches the plan's md5. The played activities are driven
 * with ShadowMediaPlayer and by advancing the main looper clock through idle. The tests check the
 * countdown, the reward dialog, the switch and sound buttons, and the click path that downloads
 * and installs an apk or opens an installed app.
 */
package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ad.sdk.core.video.dialog.RewardDialog;
import ads.plan.AdvPlanManager;
import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.MD5Util;
import com.brasaren.api.video.HRFullScreenVideoActivity;
import com.brasaren.api.video.HRRewardFullScreenActivity;
import com.brasaren.api.video.view.HRVideoAdView;
import com.zentanex.hr.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

/** Reward and full-screen video ads: load, show, play in their activities, switch, sound, download. */
public class HrsdkVideoTest extends ServerTestBase {
    /**
     * One shared list for both listener kinds. Entries start with "R" for reward and "F" for full
     * screen, so the order across the two kinds can be asserted.
     */
    final List<String> ev = new ArrayList<>();
    hrsdk sdk;
    /**
     * Set by show(); open() reads the video path from its "path" extra.
     */
    Intent intent;

    /**
     * A separate instance is registered for each listener kind, but all of them write to ev. Load
     * failures read "R advId msg" or "F advId msg".
     */
    class Rec implements HRRewardVideoListener, HRFullScreenVideoListener {
        public void onRewardVideoLoadFailed(String a, String m) { ev.add("R " + a + " " + m); }
        public void onRewardVideoPlayFailed(String m) { ev.add("R " + m); }
        public void onRewardVideoPlayClicked() { ev.add("R clicked"); }
        public void onRewardVideoPlayEnd() { ev.add("R end"); }
        public void onRewardVideoPlayStart() { ev.add("R start"); }
        public void onRewardVideoPlayClosed() { ev.add("R closed"); }
        public void onFullScreenVideoLoadFailed(String a, String m) { ev.add("F " + a + " " + m); }
        public void onFullScreenVideoPlayFailed(String m) { ev.add("F " + m); }
        public void onFullScreenVideoPlayClicked() { ev.add("F clicked"); }
        public void onFullScreenVideoPlayEnd() { ev.add("F end"); }
        public void onFullScreenVideoPlayStart() { ev.add("F start"); }
        public void onFullScreenVideoPlayClosed() { ev.add("F closed"); }
    }

    @Before
    public void listen() {
        sdk = hrsdk.getInstance();
        sdk.setRewardListener(new Rec());
        sdk.setFullScreenVideoListener(new Rec());
    }

    /** An open ad (r…: reward, f…: full screen) whose served video has the plan's md5. */
    String vad(String id, int sort) {
        // The server serves "v" + id as the video's bytes, so the MD5 of the served file is
        // md5("v" + id).
        files.put(id + ".mp4", ("v" + id).getBytes());
        // Type 4 for r ids and type 5 otherwise. The placeholder md5 "m" that ad() writes is
        // replaced with the md5 of the served content. For example, vad("r1", 2) is ad("r1", 4,
        // true, 2) carrying md5("vr1"). An ad built with plain ad() keeps "m".
        return ad(id, id.startsWith("r") ? 4 : 5, true, sort).replace("\"m\"", "\"" + MD5Util.getStrMD5("v" + id) + "\"");
    }

    /** The ad's video ("") or icon ("icon") where the load puts it and the show reads it. */
    File file(String id, String name) {
        // The cache name is md5(name + md5 of the video). For r1's video that is md5("" +
        // md5("vr1")), and for its icon md5("icon" + md5("vr1")).
        return new File(FileUtil.getCacheDir(context, id.startsWith("r") ? "hrRewardVideo" : "hrFullScreenVideo"),
                MD5Util.getStrMD5(name + MD5Util.getStrMD5("v" + id)));
    }

    void await(String... ids) throws Exception {
        // An id counts as loaded only when both its video and its icon are present.
        waitUntil(() -> Arrays.stream(ids).allMatch(id -> file(id, "").exists() && file(id, "icon").exists()));
    }

    String pref(String key) {
        return context.getSharedPreferences("hrsdk", 0).getString(key, null);
    }

    /** The activity the started intent resolves to and the ad's id, or null. */
    String show(boolean reward) {
        if (reward) sdk.showRewardVideo(context); else sdk.showFullScreenVideo(context);
        intent = next();
        // Strips everything up to the last dot from the resolved class name, giving for example
        // "HRRewardFullScreenActivity r1".
        return intent == null ? null : context.getPackageManager().resolveActivity(intent, 0).activityInfo.name
                .replaceAll(".*\\.", "") + " " + intent.getStringExtra("advId");
    }

    /** r2 (its package name leaves the folder), r1, f1: loaded. */
    void videos() throws Exception {
        // A real 4×4 PNG is served as r2's icon, so the bar's ImageView gets a decodable drawable.
        // The loaded r2 is the first reward ad that open() shows.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        files.put("r2.png", png.toByteArray());
        // r2 has sort 1 and r1 sort 2, so the reward queue is r2, r1; f1 is the only full-screen
        // ad.
        initWith(plan(vad("r2", 1).replace("p.r2", "../r2"), vad("r1", 2), vad("f1", 1)));
        sdk.loadRewardVideo(context);
        sdk.loadFullScreenVideo(context);
        await("r2", "r1", "f1");
    }

    /** Starts the next ad's activity (an 8 s video) from the intent hrsdk started; the bar has slid in. */
    <T extends Activity> ActivityController<T> open(Class<T> cls, MediaInfo... info) {
        show(cls == HRRewardFullScreenActivity.class);
        // The media info has to be registered for the intent's video path before the activity
        // builds its player. Without arguments the video is 8000 ms long with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("path")), info.length > 0 ? info[0] : new MediaInfo(8000, 0));
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // 600 ms of looper time pass before the controller is returned, so later timings start
        // from that point.
        idle(600);
        return c;
    }

    static void idle(int ms) {
        // The main looper is paused under Robolectric. idleFor moves its clock forward and runs
        // whatever falls due, which is how playback progress and view timers advance in these
        // tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void playTo(HRVideoAdView v, int ms) {
        // Idles only the time that remains to reach ms. For example, at position 600, playTo(v,
        // 2750) idles 2150 ms.
        idle(ms - v.getCurrentPosition());
    }

    Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    String report() throws Exception {
        return takeRequest("/advertisement/report").getBody().readUtf8();
    }

    static View view(Activity a, String id) {
        // Looks ids up by name at runtime from the activity's own package resources.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    @Test
    public void loadQueuesTheAdsInOrderAndDownloadsTheirFiles() throws Exception {
        // Loading before init gives the first reward failure event.
        sdk.loadRewardVideo(context);
        // r3's video URL is moved to port 1, so its download fails and produces the fourth event.
        initWith(plan(vad("r1", 1), vad("r3", 3).replace("9003/files/r3.mp4", "1/r3.mp4"), vad("r2", 2), vad("f2", 2), vad("f1", 1), vad("f3", 3)));
        // The first load after init queues two ads in sort order; later loads add one ad each.
        sdk.loadRewardVideo(context);
        assertEquals("r1,r2", pref("rewardAdvId"));
        await("r1", "r2");
        sdk.loadRewardVideo(context);
        assertEquals("r1,r2,r3", pref("rewardAdvId"));
        // All three reward ads are queued, so this load fails with the "all loaded" text.
        sdk.loadRewardVideo(context);
        // Full-screen ads load only after init, so their first event is the "all loaded" failure
        // and there is no not-initialised one.
        sdk.loadFullScreenVideo(context);
        assertEquals("f1,f2", pref("fullScreenAdvId"));
        sdk.loadFullScreenVideo(context);
        assertEquals("f1,f2,f3", pref("fullScreenAdvId"));
        sdk.loadFullScreenVideo(context);
        await("f1", "f2", "f3");
        waitUntil(() -> ev.size() == 4);
        assertEquals(Arrays.asList("R null 暂时无可用的激励视频", "R null 已经加载完所有广告", "F null 已经加载完所有广告"), ev.subList(0, 3));
        assertTrue(ev.get(3), ev.get(3).startsWith("R r3 "));
    }

    @Test
    public void showRotatesTheQueueOrDropsItsHeadAndStartsOnlyAVideoWithThePlansMd5() throws Exception {
        // r2 is built with plain ad(), so its plan md5 stays "m" and no file the server returns
        // for it can match.
        initWith(plan(vad("r1", 1), ad("r2", 4, true, 2), vad("f1", 1)));
        // Before any load, the show starts nothing and logs the first event.
        assertNull(show(true));
        sdk.loadRewardVideo(context);
        sdk.loadFullScreenVideo(context);
        await("r1", "f1");
        // r2's file is named from "m": md5("" + "m") is md5("m").
        File wrong = new File(FileUtil.getCacheDir(context, "hrRewardVideo"), MD5Util.getStrMD5("m"));
        waitUntil(wrong::exists);
        // r1, the head of the queue, plays; with loopVideos on, it is moved to the end of the
        // queue.
        assertEquals("HRRewardFullScreenActivity r1", show(true));
        assertEquals("r2,r1", pref("rewardAdvId"));
        // r2 is now at the head, and its file fails the md5 check. No activity starts, the "still
        // loading" event is sent, and the queue rotates back.
        assertNull(show(true));
        assertEquals("r1,r2", pref("rewardAdvId"));
        // With looping off, a shown ad is taken out of the queue instead of being moved to its
        // end.
        AdvPlanManager.getInstance().loopVideos = false;
        assertEquals("HRRewardFullScreenActivity r1", show(true));
        assertEquals("r2", pref("rewardAdvId"));
        // With looping off, the failing r2 is dropped as well, so the next show finds the queue
        // empty and gives the "no ad" event.
        assertNull(show(true));
        assertNull(show(true));
        // The full-screen queue is separate from the reward queue and still holds f1.
        assertEquals("HRFullScreenVideoActivity f1", show(false));
        assertEquals(Arrays.asList("R 暂无广告", "R 广告还在加载中", "R 广告还在加载中", "R 暂无广告"), ev);
    }

    @Test
    public void activityPlaysTheVideoUnderItsBarAndCountdownThenRewardsOrFails() throws Exception {
        videos();
        // r2 opens first because of its sort 1.
        HRRewardFullScreenActivity a = open(HRRewardFullScreenActivity.class).get();
        assertEquals(View.VISIBLE, view(a, "hrsdk_rewardvideo_bottom_layout").getVisibility());
        assertNotNull(((ImageView) view(a, "hrsdk_rewardvideo_bottom_icon")).getDrawable());
        // ad() gives each ad a name "n" + id and an introduction "i" + id; the last word is the
        // download button's label for an app that is not installed.
        assertEquals("nr2 ir2 立即下载", text(a, "hrsdk_rewardvideo_bottom_gameName") + " "
                + text(a, "hrsdk_rewardvideo_bottom_gameIntroduce") + " " + a.adView.downloadButton.getText());
        playTo(a.adView.videoView, 2750);
        assertEquals("5", a.adView.countdownText.getText().toString());
        // Only the start event has arrived so far; the end event waits for the video to finish.
        assertEquals(Arrays.asList("R start"), ev);
        // Another 6 s takes playback past the 8 s end. The countdown is hidden and the reward
        // dialog is the activity's first fragment.
        idle(6000);
        assertEquals(View.GONE, a.adView.countdownText.getVisibility());
        RewardDialog dialog = (RewardDialog) a.getSupportFragmentManager().getFragments().get(0);
        assertEquals(dialog.content.title, ((TextView) ((ViewGroup) dialog.getView()).getChildAt(0)).getText());
        MediaInfo failing = new MediaInfo(8000, 0);
        // This schedules a player error with what 1 and extra 2 at 1000 ms into the 8 s video.
        failing.scheduleErrorAtOffset(1000, 1, 2);
        open(HRFullScreenVideoActivity.class, failing);
        // The reward activity is never closed, so no "R closed" appears. The full-screen error
        // reaches the listener as "what:1,extra:2".
        assertEquals(Arrays.asList("R start", "R end", "F start", "F what:1,extra:2"), ev);
    }

    @Test
    public void switchComesAfterCloseTimeOrAtTheEndAndClosesSoundTogglesMute() throws Exception {
        videos();
        HRRewardFullScreenActivity r = open(HRRewardFullScreenActivity.class).get();
        View rewardSwitch = view(r, "hrsdk_rewardvideo_switch");
        // On the reward activity the switch stays hidden at 6 s and is visible 2.5 s later, by
        // which point the 8 s video has ended.
        playTo(r.adView.videoView, 6000);
        assertEquals(View.GONE, rewardSwitch.getVisibility());
        idle(2500);
        assertEquals(View.VISIBLE, rewardSwitch.getVisibility());
        rewardSwitch.performClick();
        // Clicking the switch finishes the activity, and that is when "R closed" is sent.
        assertTrue(r.isFinishing());
        ActivityController<HRFullScreenVideoActivity> c = open(HRFullScreenVideoActivity.class);
        HRFullScreenVideoActivity a = c.get();
        View fullSwitch = view(a, "hrsdk_fullscreenvideo_switch");
        // On the full-screen activity the switch appears between 4.5 s and 5.5 s, before the video
        // ends.
        playTo(a.adView.videoView, 4500);
        assertEquals(View.GONE, fullSwitch.getVisibility());
        playTo(a.adView.videoView, 5500);
        assertEquals(View.VISIBLE, fullSwitch.getVisibility());
        c.windowFocusChanged(true);
        ShadowMediaPlayer player = shadowOf(a.adView.videoView.player);
        ImageView sound = a.adView.soundSwitch;
        // The first click mutes the sound (left volume 0, volume-off icon) and the second restores
        // it (volume 1, volume-up icon).
        for (int icon : new int[]{R.drawable.hrsdk_fullscreen_video_volume_off, R.drawable.hrsdk_fullscreen_video_volume_up}) {
            sound.performClick();
            assertEquals(icon == R.drawable.hrsdk_fullscreen_video_volume_up ? 1f : 0f, player.getLeftVolume(), 0);
            assertEquals(icon, shadowOf(sound.getDrawable()).getCreatedFromResId());
        }
        fullSwitch.performClick();
        assertTrue(a.isFinishing());
        // The full-screen video is closed before it ends, so there is no "F end".
        assertEquals(Arrays.asList("R start", "R end", "R closed", "F start", "F closed"), ev);
    }

    @Test
    public void clickReportsDownloadsAndInstallsTheApkOrOpensTheInstalledApp() throws Exception {
        videos();
        HRRewardFullScreenActivity a = open(HRRewardFullScreenActivity.class).get();
        // Clicking the download button of r2 sends a type-1 report for r2.
        a.adView.downloadButton.performClick();
        assertTrue(report().contains("r2\",\"planId\":\"p1\",\"type\":1"));
        // After r2, the next reward ad opened is r1.
        a = open(HRRewardFullScreenActivity.class).get();
        // Clicking r1's icon sends the full type-1 report body, and a type-2 report once its apk
        // is saved.
        view(a, "hrsdk_rewardvideo_bottom_icon").performClick();
        assertEquals("{\"productId\":1,\"advId\":\"r1\",\"planId\":\"p1\",\"type\":1}", report());
        assertTrue(report().endsWith("\"r1\",\"planId\":\"p1\",\"type\":2}"));
        Intent install = next();
        // The install intent points at the apk, named from the ad's package, through the app's
        // FileProvider.
        assertEquals("content://com.zentanex.hr.hrFileProvider/hrsdk_external_cache/hrRewardVideo/p.r1.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(FileUtil.getCacheDir(context, "hrRewardVideo"), "p.r1.apk");
        // The test server answers the apk's path with this text, and it is written to the cache as
        // it was received.
        assertEquals("file /files/r1.apk", new String(Files.readAllBytes(apk.toPath())));
        // r2's package name was set to "../r2"; this checks that no r2.apk appears in the parent
        // cache directory.
        assertFalse(new File(FileUtil.getCacheDirectory(context), "r2.apk").exists());

        // Installs p.f1 with a launcher activity. f1's button then shows the open-app label, and a
        // click on the ad view launches that component instead of downloading.
        PackageInfo info = new PackageInfo();
        info.packageName = "p.f1";
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName("p.f1", "p.f1.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
        HRFullScreenVideoActivity f = open(HRFullScreenVideoActivity.class).get();
        assertEquals("打开试玩", f.adView.downloadButton.getText().toString());
        f.adView.performClick();
        assertEquals(main, next().getComponent());
        assertEquals(Arrays.asList("R start", "R clicked", "R start", "R clicked", "F start", "F clicked"), ev);
    }
}
