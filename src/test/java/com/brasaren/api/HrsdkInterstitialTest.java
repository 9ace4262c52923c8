/*
 * Covers interstitial ads, which are type 6 in the plan. loadInterstitialAdv keeps a
 * comma-separated queue of ad ids under "interstitialAdvId" and downloads each ad's pictures into
 * the hrInterstitialAdv cache. showInterstitialAdv starts HRInterstitialActivity for the head of
 * the queue, and the activity's click and close handlers report, download and finish. Every
 * listener callback appends one string to events, so each test can assert the exact order of
 * callbacks.
 */
package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.api.Interstitial.HRInterstitialActivity;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.MD5Util;
import com.zentanex.hr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HrsdkInterstitialTest extends ServerTestBase {
    /**
     * Load failures are recorded as "advId errMsg", so a failure that has no ad behind it reads
     * "null …".
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setListener() {
        hrsdk.getInstance().setInterstitialListener(new HRInterstitialListener() {
            public void onInterstitialLoadFailed(String advId, String errMsg) { events.add(advId + " " + errMsg); }
            public void onInterstitialShow() { events.add("show"); }
            public void onInterstitialShowFailed(String errMsg) { events.add(errMsg); }
            public void onInterstitialClicked() { events.add("clicked"); }
            public void onInterstitialClosed() { events.add("closed"); }
        });
    }

    /**
     * Returns null until a load has stored a queue.
     */
    String queue() {
        return context.getSharedPreferences("hrsdk", 0).getString("interstitialAdvId", null);
    }

    File file(String id, String name) {
        return new File(FileUtil.getCacheDir(context, "hrInterstitialAdv"),
                MD5Util.getStrMD5(id + "http://127.0.0.1:9003/files/" + name));
    }

    @Test
    public void loadQueuesTheNextAdsAndDownloadsTheirPictures() throws Exception {
        // Loading before init produces the first failure event, which is checked at the end.
        hrsdk.getInstance().loadInterstitialAdv(context);
        // Three open ads with sorts 3, 1 and 2, plus a closed ad y. x3's big-picture URL is moved
        // to port 1 so that its download fails.
        initWith(plan(ad("x3", 6, true, 3), ad("x1", 6, true, 1), ad("y", 6, false, 0), ad("x2", 6, true, 2))
                .replace("9003/files/x3b", "1/x3b"));
        // The first load after init queues two ads in sort order and skips the closed y.
        hrsdk.getInstance().loadInterstitialAdv(context);
        assertEquals("x1,x2", queue());
        // Each further load appends the next ad in sort order.
        hrsdk.getInstance().loadInterstitialAdv(context);
        assertEquals("x1,x2,x3", queue());
        // With all three ads queued, this load has nothing left to add and produces the second
        // failure event.
        hrsdk.getInstance().loadInterstitialAdv(context);
        // The first two characters give the ad id and the whole name gives the file. x3b is left
        // out because its URL points away from the server.
        for (String f : new String[]{"x1", "x1b", "x2", "x2b", "x3"}) {
            File file = file(f.substring(0, 2), f + ".png");
            waitUntil(file::exists);
            assertTrue(f, file.exists());
        }
        // The third event is x3's failed picture download, reported under x3's id. Its message is
        // not pinned.
        waitUntil(() -> events.size() == 3);
        assertEquals(Arrays.asList("null 暂时无可用的激励视频", "null 已经加载完所有广告"), events.subList(0, 2));
        assertTrue(events.get(2), events.get(2).startsWith("x3 "));
    }

    /**
     * Inits with x1 and x2, loads, and waits for both of x1's pictures before showing, so that the
     * activity has images to display. The intent the SDK started is taken from the application
     * shadow. The test checks that it resolves to a declared activity and then builds that
     * activity from it.
     */
    ActivityController<HRInterstitialActivity> show() throws Exception {
        initWith(plan(ad("x1", 6, true, 1), ad("x2", 6, true, 2)));
        hrsdk.getInstance().loadInterstitialAdv(context);
        waitUntil(() -> file("x1", "x1b.png").exists() && file("x1", "x1.png").exists());
        hrsdk.getInstance().showInterstitialAdv(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(HRInterstitialActivity.class, intent).setup();
    }

    @Test
    public void showOpensTheQueuedAd() throws Exception {
        // Showing before any init or load gives one failure event ahead of "show".
        hrsdk.getInstance().showInterstitialAdv(context);
        HRInterstitialActivity activity = show().get();
        assertEquals(Arrays.asList("暂无广告", "show"), events);
        // Showing x1 moves it from the head of the queue to its end.
        assertEquals("x2,x1", queue());
        // ad() gives each ad a name and an introduction built from its id, here "nx1" and "ix1".
        assertEquals("nx1", ((TextView) activity.findViewById(R.id.hradv_interstitial_gamename)).getText());
        assertEquals("ix1", ((TextView) activity.findViewById(R.id.hradv_interstitial_introduction)).getText());
        assertNotNull(((ImageView) activity.findViewById(R.id.hradv_interstitial_pic)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.hradv_interstitial_icon)).getDrawable());
    }

    @Test
    public void clickReportsAndDownloadsCloseFinishes() throws Exception {
        ActivityController<HRInterstitialActivity> controller = show();
        HRInterstitialActivity activity = controller.get();
        // Clicking the picture sends a type-1 report for x1 in plan p1 and queues DownloadManager
        // request 0 for x1's apk.
        activity.findViewById(R.id.hradv_interstitial_pic).performClick();
        assertTrue(takeRequest("/advertisement/report").getBody().readUtf8().contains("\"advId\":\"x1\",\"planId\":\"p1\",\"type\":1"));
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("http://127.0.0.1:9003/files/x1.apk", shadowOf(request).getUri().toString());
        // Marking request 0 successful and broadcasting its completion, then idling the main
        // looper so that the receiver runs, leads to a type-2 report.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(takeRequest("/advertisement/report").getBody().readUtf8().contains("\"type\":2"));
        activity.findViewById(R.id.hradv_interstitial_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("show", "clicked", "closed"), events);
        // Destroying the activity clears the static adListener.
        controller.pause().stop().destroy();
        assertNull(HRInterstitialActivity.adListener);
    }
}
