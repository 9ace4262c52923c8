/*
 * Covers showRecommendedGame after an init that loaded ads of types 1, 2 and 3. Type 1 shows an
 * AdDialog with a pager, arrows and dots; type 2 starts AdvType2Activity with a list; type 3 shows
 * an AdListDialog whose layout depends on the number of ads. The plan timer, the not-initialised
 * case and the no-open-ads case are covered too. Every test first calls start(), which makes the
 * activity the SDK's context, inits with the ads given and waits for their icons. Clicks are
 * checked through click() and clickDownloadsAndInstalls(), which follow the report,
 * DownloadManager and install steps.
 */
package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.api.adv.AdvType2Activity;
import com.brasaren.api.bean.AdvInfo;

import java.io.File;
import java.util.List;

import ads.plan.AdvPlanManager;
import ads.ui.AdDialog;
import ads.ui.AdListDialog;
import ads.ui.FourColumnAdClickListener;
import ads.ui.ListAdClickListener;
import ads.ui.SingleAdClickListener;
import app.update.util.ResourceIds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** showRecommendedGame from an activity, after init has loaded open ads of types 1, 2 and 3. */
public class RecommendedGameTest extends ServerTestBase {
    /**
     * JUnit makes a new test instance for each test, so every test gets a freshly set-up Activity.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AdvPlanManager manager;

    void start(String... advs) throws Exception {
        // The activity replaces the base context, so init and any dialogs use it.
        context = activity;
        initWith(plan(advs));
        manager = AdvPlanManager.getInstance();
        for (List<AdvInfo> list : List.of(manager.type1Advs, manager.type2Advs, manager.type3Advs)) {
            for (AdvInfo adv : list) {
                // Type-3 ads are waited on only for their icon; every other ad also needs its big
                // icon.
                waitUntil(() -> adv.getIconPath().exists() && (adv.getAdvType() == 3 || adv.getBigIconPath().exists()));
            }
        }
    }

    <T extends Dialog> T show(int type, Class<T> shown) throws Exception {
        hrsdk.getInstance().showRecommendedGame(activity, type);
        // Polls until the latest dialog is of the expected class and is showing, then casts it.
        waitUntil(() -> shown.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return shown.cast(ShadowDialog.getLatestDialog());
    }

    int id(String name) {
        return ResourceIds.getId(activity, name);
    }

    <T extends View> T item(View page, String name) {
        return page.findViewById(id("hradv_type1_viewPager_item_" + name));
    }

    static void assertImage(File file, ImageView view) {
        // Compares the path Robolectric recorded for the decoded bitmap with the expected file.
        assertEquals(file.getPath(), shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    void assertReport(AdvInfo adv, int type) throws Exception {
        assertEquals("{\"productId\":1,\"advId\":\"" + adv.getAdvId() + "\",\"planId\":\"p1\",\"type\":" + type + "}",
                takeRequest("/advertisement/report").getBody().readUtf8());
    }

    /** Click: report 1, the id-th download of the apk; DownloadManager ends it with this status. */
    void click(View view, AdvInfo adv, long id, int status) throws Exception {
        view.performClick();
        assertReport(adv, 1);
        // The request id counts the downloads started in this test from 0. The saved file is named
        // after the ad's apk name.
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService("download")).getRequest(id);
        assertEquals(adv.getUrl(), shadowOf(request).getUri().toString());
        assertEquals(adv.getApkName(), shadowOf(request).getDestination().getLastPathSegment());
        shadowOf(request).setStatus(status);
        // The completion broadcast carries the same id, and idling the main looper delivers it to
        // the receiver.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * On success, a type-2 report follows and an install intent with the apk MIME type and the
     * apk's name is started.
     */
    void clickDownloadsAndInstalls(View view, AdvInfo adv, long id) throws Exception {
        click(view, adv, id, DownloadManager.STATUS_SUCCESSFUL);
        assertReport(adv, 2);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(adv.getApkName(), install.getData().getLastPathSegment());
    }

    @Test
    public void type1DialogPagesTheAdsSortedWithDotsAndClosesOnlyByItsButton() throws Exception {
        // a1 has sort 2, a2 sort 1, x is closed, and b1 and c1 have other types. The pager
        // therefore holds two pages: page 0 is a2 and page 1 is a1, matching the sorted type1Advs.
        start(ad("a1", 1, true, 2), ad("a2", 1, true, 1), ad("x", 1, false, 0), ad("b1", 2, true, 1), ad("c1", 3, true, 1));
        AdDialog dialog = show(1, AdDialog.class);
        assertEquals(2, dialog.viewPager.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View page = dialog.viewPager.getChildAt(i);
            AdvInfo adv = manager.type1Advs.get(i);
            assertEquals("na" + (2 - i), ((TextView) item(page, "gamename")).getText());
            assertEquals("ia" + (2 - i), ((TextView) item(page, "title")).getText());
            assertImage(adv.getBigIconPath(), item(page, "pic"));
            assertImage(adv.getIconPath(), item(page, "icon"));
            // Only the dot of the current page is enabled.
            assertEquals(i == 0, dialog.circlesLayout.getChildAt(i).isEnabled());
        }
        assertEquals(2, dialog.circlesLayout.getChildCount());
        dialog.viewPager.setCurrentItem(1);
        assertFalse(dialog.circlesLayout.getChildAt(0).isEnabled());
        assertTrue(dialog.circlesLayout.getChildAt(1).isEnabled());
        // A full back press, key down then up, leaves the dialog showing.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) dialog.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(id("hradv_type1_viewpager_close")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void planTimerShowsTheDialogOnlyOnceItsWindowHasBegun() throws Exception {
        long now = System.currentTimeMillis();
        // A second manager loads plan p2 with its time an hour ahead; its timer must not show a
        // dialog.
        AdvPlanManager later = new AdvPlanManager();
        later.loadAdvPlan(activity, plan(ad("a2", 1, true, 1)).replace("\"time\":0", "\"time\":" + (now + 3_600_000))
                .replace("\"p1\"", "\"p2\""), listener);
        result[0] = null;
        // This plan's time is a minute in the past, so its timer shows the dialog on its first
        // run. The loop below waits up to 400 × 100 ms = 40 s for it.
        start(ad("a1", 1, true, 1).replace("\"time\":0", "\"time\":" + (now - 60_000)));
        // each timer's first run is 30 s after its load
        for (int i = 0; i < 400 && ShadowDialog.getShownDialogs().isEmpty(); i++) Thread.sleep(100);
        // Two more seconds leave room for an unexpected second dialog before counting. The other
        // manager's timer is then cancelled so that it does not outlive the test.
        Thread.sleep(2000);
        later.timer.cancel();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void type1ArrowsPageWithinBoundsAndHideForOneAd() throws Exception {
        start(ad("a1", 1, true, 1), ad("a2", 1, true, 2), ad("a3", 1, true, 3));
        AdDialog dialog = show(1, AdDialog.class);
        // Each arrow press is paired with the page expected afterwards. A previous press at page 0
        // stays at 0, three next presses reach 2 and stay there, and three previous presses return
        // to 0.
        String arrows = "pnnnppp", pages = "0122100";
        for (int i = 0; i < arrows.length(); i++) {
            dialog.findViewById(id(arrows.charAt(i) == 'n' ? "hradv_type1_nextview" : "hradv_type1_preview")).performClick();
            int page = pages.charAt(i) - '0';
            assertEquals(page, dialog.viewPager.getCurrentItem());
            assertTrue(dialog.circlesLayout.getChildAt(page).isEnabled());
        }
        dialog.dismiss();
        // Leaves a single type-1 ad, for which both arrows are hidden.
        manager.type1Advs.subList(1, 3).clear();
        dialog = show(1, AdDialog.class);
        assertEquals(View.GONE, dialog.findViewById(id("hradv_type1_preview")).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(id("hradv_type1_nextview")).getVisibility());
    }

    @Test
    public void type1ClickReportsDownloadsAndInstallsOrToastsTheFailure() throws Exception {
        start(ad("a1", 1, true, 1), ad("a2", 1, true, 2));
        AdDialog dialog = show(1, AdDialog.class);
        View page = dialog.viewPager.getChildAt(0);
        clickDownloadsAndInstalls(item(page, "pic"), manager.type1Advs.get(0), 0);
        // The second download gets id 1. Its failure shows a toast, and no install intent is
        // started.
        click(item(page, "download"), manager.type1Advs.get(0), 1, DownloadManager.STATUS_FAILED);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void type2OpensTheActivityWithTheAdsAndAClickDownloads() throws Exception {
        // b1 has sort 2 and b2 sort 1, so the first list item is b2.
        start(ad("b1", 2, true, 2), ad("b2", 2, true, 1), ad("a1", 1, true, 1));
        hrsdk.getInstance().showRecommendedGame(activity, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvType2Activity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AdvType2Activity.class, intent).setup().get();
        ViewGroup list = page.findViewById(id("hradv_type2_list"));
        assertEquals(2, list.getChildCount());
        AdvInfo adv = manager.type2Advs.get(0);
        ViewGroup item = (ViewGroup) list.getChildAt(0);
        // Each item holds the big icon, then a row with the icon and a text of the name and the
        // introduction on two lines.
        assertImage(adv.getBigIconPath(), (ImageView) item.getChildAt(0));
        ViewGroup row = (ViewGroup) item.getChildAt(1);
        assertImage(adv.getIconPath(), (ImageView) row.getChildAt(0));
        assertEquals("nb2\nib2", ((TextView) row.getChildAt(1)).getText().toString());
        clickDownloadsAndInstalls(item, adv, 0);
        page.findViewById(id("hradv_type2_close")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void type3DialogShowsGridListOrSingleRowAndAClickDownloads() throws Exception {
        // The sorts run in reverse, so type3Advs is c5 to c1. With 5 ads the dialog is a
        // four-column grid of 2 rows. After the fifth ad is removed, the 4 ads show as a 4-row
        // list; after all but one are removed, a single row remains.
        start(ad("c1", 3, true, 5), ad("c2", 3, true, 4), ad("c3", 3, true, 3), ad("c4", 3, true, 2), ad("c5", 3, true, 1));
        Class<?>[] listeners = {FourColumnAdClickListener.class, ListAdClickListener.class, SingleAdClickListener.class};
        int[] rows = {2, 4, 1};
        for (int i = 0; i < 3; i++) {
            AdListDialog dialog = show(3, AdListDialog.class);
            assertEquals(rows[i], dialog.listLayout.getChildCount());
            View last = dialog.listLayout.getChildAt(rows[i] - 1);
            View item = i == 0 ? ((ViewGroup) last).getChildAt(0) : last;
            assertEquals(listeners[i], shadowOf(item).getOnClickListener().getClass());
            // In the grid, the last row's first cell is the fifth ad, index 4; in the other
            // layouts the last row is the last ad.
            AdvInfo adv = manager.type3Advs.get(i == 0 ? 4 : rows[i] - 1);
            assertEquals(adv.getName(), ((TextView) ((ViewGroup) item).getChildAt(1)).getText());
            assertImage(adv.getIconPath(), (ImageView) ((ViewGroup) item).getChildAt(0));
            if (i == 0) {
                // The grid's unused cell next to the fifth ad has no click listener.
                assertFalse(((ViewGroup) last).getChildAt(1).hasOnClickListeners());
                clickDownloadsAndInstalls(item, adv, 0);
            }
            dialog.findViewById(id("hradv_type3_close")).performClick();
            assertFalse(dialog.isShowing());
            manager.type3Advs.subList(i == 0 ? 4 : 1, i == 0 ? 5 : manager.type3Advs.size()).clear();
        }
    }

    @Test
    public void noOpenAdToastsAfterInitLogsBeforeItOrForType4() throws Exception {
        for (int type = 1; type <= 4; type++) {
            // Before init, types 1 to 3 log the not-initialised message on the "hrsdk" tag, while
            // type 4 logs the unsupported-type message. Nothing is shown as a toast.
            hrsdk.getInstance().showRecommendedGame(activity, type);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("hrsdk");
            assertEquals(type < 4 ? "your not call init！！！！！！" : "暂未有该类型的广告，请调用1、2、3", logs.get(logs.size() - 1).msg);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        // After an init with only closed ads, every type shows the same toast and opens neither an
        // activity nor a dialog.
        start(ad("a1", 1, false, 1), ad("b1", 2, false, 1), ad("c1", 3, false, 1));
        for (int type = 1; type <= 3; type++) {
            ShadowToast.reset();
            hrsdk.getInstance().showRecommendedGame(activity, type);
            assertEquals("没有更多游戏或稍后再试", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
